/*
 * Shows a full-width comment box at the bottom of the window with the soft keyboard raised, and
 * hands the typed text to the caller when send is pressed. liveCommentEdit inflates the layout,
 * builds a focusable PopupWindow, wires the send button, shows the popup against the anchor's
 * window and then focuses the input. The sent text is also stored in the static result field,
 * which each later send overwrites.
 */
package com.sytanix.wujiang.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sytanix.wujiang.R;

/**
 * 评论输入弹窗：输入框 + 发送按钮
 */
public class ComtPopWindow {
    public static String result;

    public interface LiveCommentResult {
        void onResult(boolean isSubmit, String msg);
    }

    public static void liveCommentEdit(Activity activity, View anchor, final LiveCommentResult liveCommentResult) {
        View view = LayoutInflater.from(activity).inflate(R.layout.widget_comt_pop, null);
        final EditText editText = (EditText) view.findViewById(R.id.comt_pop_edit);
        Button sendBtn = (Button) view.findViewById(R.id.comt_pop_send);

        final PopupWindow popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so that touches outside and the back key can dismiss the
        // popup on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                result = editText.getText().toString();
                // The callback runs only from the send button, each time with isSubmit true;
                // closing the popup by touching outside reports nothing to the caller.
                popupWindow.dismiss();
                liveCommentResult.onResult(true, result);
            }
        });
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        editText.requestFocus();
    }
}
