/*
 * Shows a caller-supplied view as a full-width, content-height popup anchored to the bottom of the
 * parent's window. Each changePopupWindowState call flips the popup between shown and dismissed.
 */
package com.sytanix.wujiang.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BottomDialog {
    PopupWindow pop;
    private View view;
    private View parent;

    public BottomDialog(int animationStyle, View view, View parent) {
        this.parent = parent;
        this.view = view;
        // The final true makes the popup focusable, so it takes key input while shown.
        this.pop = new PopupWindow(view, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        this.pop.setAnimationStyle(animationStyle);
        this.pop.setBackgroundDrawable(new BitmapDrawable());
    }

    public void changePopupWindowState() {
        if (this.pop.isShowing()) {
            this.pop.dismiss();
        } else {
            this.pop.showAtLocation(this.parent, Gravity.BOTTOM, 0, 0);
        }
    }
}
