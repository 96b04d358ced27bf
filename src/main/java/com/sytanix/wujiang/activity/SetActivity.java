/*
 * Settings screen where each row opens its own screen, the back bar closes this one, and the
 * update row starts a version check. The activity registers itself in MyApplication.activityList
 * while alive.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;

import version.CheckVersion;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout backRat;
    TextView set_userinfo;
    TextView set_phone;
    TextView set_credits;
    TextView set_feedback;
    TextView set_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        MyApplication.activityList.add(this);
        // initViews must run before initListener, since the listeners are set on the fields it
        // fills; the reverse order would throw a NullPointerException.
        initViews();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal pairs with the add in onCreate, so the shared list does not keep a destroyed
        // activity.
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        set_userinfo = (TextView) findViewById(R.id.set_userinfo);
        set_phone = (TextView) findViewById(R.id.set_phone);
        set_credits = (TextView) findViewById(R.id.set_credits);
        set_feedback = (TextView) findViewById(R.id.set_feedback);
        set_update = (TextView) findViewById(R.id.set_update);
    }

    public void initListener() {
        backRat.setOnClickListener(this);
        set_userinfo.setOnClickListener(this);
        set_phone.setOnClickListener(this);
        set_credits.setOnClickListener(this);
        set_feedback.setOnClickListener(this);
        set_update.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields found in initViews; a click on any
        // other view does nothing.
        if (v == backRat) {
            finish();
        } else if (v == set_userinfo) {
            startActivity(new Intent(this, ChangeUserInfoActivity.class));
        } else if (v == set_phone) {
            startActivity(new Intent(this, ModifyPhoneActivity.class));
        } else if (v == set_credits) {
            startActivity(new Intent(this, MyCreditsActivity.class));
        } else if (v == set_feedback) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (v == set_update) {
            // A new CheckVersion is created for each tap, with this activity passed in.
            new CheckVersion(this).startCheck();
        }
    }
}
