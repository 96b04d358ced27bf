/*
 * Base activity for the app's screens, adding a helper that shows a short toast with the given
 * text.
 */
package com.minovio.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Activity 基类
 */
public class BaseActivity extends FragmentActivity {

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
