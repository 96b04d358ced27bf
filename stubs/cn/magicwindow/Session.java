/*
 * Stand-in for MagicWindow SDK (cn.magicwindow.Session): the page statistics calls do nothing.
 */
package cn.magicwindow;

import android.app.Activity;

public class Session {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
