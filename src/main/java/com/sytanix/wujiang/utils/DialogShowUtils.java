/*
 * Shows a blocking logged-out dialog that sends the user to the login screen. A single static
 * dialog is kept, so each call first dismisses the previous one. The back key and outside touches
 * cannot close it; only its button can, and that button resets the user and starts LoginActivity.
 */
package com.sytanix.wujiang.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.LoginActivity;
import com.sytanix.wujiang.bean.User;

public class DialogShowUtils {
    /**
     * Holds the last dialog shown, and through it its context, until the next call replaces it.
     */
    private static AlertDialog alertDialog;

    public static void showLoginOutDialog(final Context context) {
        if (alertDialog != null) {
            // Prevents stacked dialogs when several requests get a "401" at about the same time.
            alertDialog.dismiss();
        }
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();

        Window window = alertDialog.getWindow();
        // Set after show() so that the custom layout replaces the content AlertDialog installs
        // when it is shown.
        window.setContentView(R.layout.dialog_401);

        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                Intent intent = new Intent(context, LoginActivity.class);
                // User state is cleared before the login screen starts; the screen is started with
                // isNewMainActivity set to true.
                User.getInstance().reset();
                intent.putExtra("isNewMainActivity", true);
                context.startActivity(intent);

            }
        });
    }
}
