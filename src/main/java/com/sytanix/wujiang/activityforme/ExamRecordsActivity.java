/*
 * Shows the exam records layout only; nothing is loaded or bound here.
 */
package com.sytanix.wujiang.activityforme;

import android.os.Bundle;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.R;

public class ExamRecordsActivity extends BaseActivity
{


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_records);
    }
}
