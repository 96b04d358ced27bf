/*
 * Drives a verification-code button. While counting down it shows the remaining whole seconds and
 * cannot be clicked. When the countdown finishes it restores the prompt text, clickability and
 * normal background.
 */
package com.sytanix.wujiang.utils;

import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.sytanix.wujiang.R;

/**
 * 获取验证码
 * <p>
 */

public class CountDownTimerUtilsphone extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtilsphone(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mTextView.setClickable(false);
        // Integer division drops the fraction: with 59400 ms left the text is "59s".
        mTextView.setText(millisUntilFinished / 1000 + "s");
        SpannableString spannableString = new SpannableString(mTextView.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(0xffFFFFFF);
        // Colors the first two characters white: "59s" colors "59", "9s" colors both characters,
        // and "120s" colors only "12". The text always has at least two characters, so the span
        // end stays in range.
        spannableString.setSpan(span, 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mTextView.setText("获取验证码");
        mTextView.setClickable(true);
        mTextView.setBackgroundResource(R.drawable.bg_identify_code_normal);

    }
}
