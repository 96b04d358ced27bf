/*
 * Shows the downloadable parts of one course, passed in as a serialized CourseInfo, and drives one
 * toggle that starts or pauses all of them. initdata loads the parts from the database by course
 * id and works out the course's overall state, which sets the toggle's label and visibility. It
 * then hands the list adapter to the DownManager singleton. Each toggle click walks the part list
 * and calls DownManager for every part, using the instance kept in MyApplication.downMap under
 * courseName + downName when one exists. updateAllStart and hideAllStartLayout are public, so
 * other code can refresh the label or the visibility.
 */
package com.sytanix.wujiang.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.DownNodeAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.db.DownCourseIndoDao;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.db.DownFinishCourseDao;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.downmanager.DownManager;
import com.sytanix.wujiang.utils.LogUtils;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class DownNodeActivity extends BaseActivity {

    private ImageView back;
    private RecyclerView downNoderecycleView;
    private DownNodeAdapter downnodeAdapter;
    private CourseInfo downCourseInfo;
    /**
     * Starts empty so a click before loading sees an empty list rather than null; initdata
     * replaces it with the course's parts from the database.
     */
    private List<DownFileInfo> downList = new ArrayList<>();
    private TextView downnode_allstart;
    private boolean allDown = true;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFileDao downFileDao;
    private DownFinishCourseDao downFinishCourseDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downnode);
        initView();
        // Added here and removed in onDestroy, so the shared activityList holds this screen only
        // while it exists.
        MyApplication.activityList.add(this);
        initdata();
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.downnoad_back);
        downNoderecycleView = (RecyclerView) findViewById(R.id.downNode_recycleview);
        downnode_allstart = (TextView) findViewById(R.id.downnode_all);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        downnode_allstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as state. The start-all text (全部开始) flips to the pause-all
                // text and starts every part, the pause-all text does the reverse, and any other
                // text does nothing.
                if ("全部开始".equals(downnode_allstart.getText().toString())) {
                    downnode_allstart.setText("全部暂停");
                    for (int i = 0; i < downList.size(); i++) {
                        DownFileInfo downInfo = downList.get(i);
                        // A part already in the shared downMap is used so DownManager acts on that
                        // same object; otherwise the database record from downList is passed.
                        DownFileInfo tempDownFile = MyApplication.downMap.get(downInfo.getCourseName() + downInfo.getDownName());
                        if (tempDownFile == null) {
                            tempDownFile = downInfo;
                        }
                        DownManager.getInstance().download(tempDownFile);
                    }
                } else if ("全部暂停".equals(downnode_allstart.getText().toString())) {
                    // Mirror of the start branch: it flips the label back and pauses every part,
                    // resolving each one through downMap the same way.
                    downnode_allstart.setText("全部开始");
                    for (int i = 0; i < downList.size(); i++) {
                        DownFileInfo downInfo = downList.get(i);
                        DownFileInfo tempDownFile = MyApplication.downMap.get(downInfo.getCourseName() + downInfo.getDownName());
                        if (tempDownFile == null) {
                            tempDownFile = downInfo;
                        }
                        DownManager.getInstance().pause(tempDownFile);
                    }
                }
            }
        });
    }

    private void initdata() {
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishCourseDao = new DownFinishCourseDao();
        downFileDao = new DownFileDao();

        downCourseInfo = (CourseInfo) getIntent().getSerializableExtra("CourseListInfo");
        // Must run before getDownLoadStatus, whose JYAicc branch iterates downList; the initial
        // empty list is dropped here.
        downList = downCourseIndoDao.findCourseInfoList(downCourseInfo.getCourseId());

        // The derived state decides two things separately: a finished course hides the toggle, and
        // only a downloading course gets the pause label.
        int downLoadStatus = getDownLoadStatus(downCourseInfo);
        LogUtils.e("downnode",downLoadStatus+"");
        if (downLoadStatus == DownManager.STATE_FINISH) {
            downnode_allstart.setVisibility(View.GONE);
        } else {
            downnode_allstart.setVisibility(View.VISIBLE);
        }


        if (downLoadStatus == DownManager.STATE_DOWNLOADING) {
            downnode_allstart.setText("全部暂停");
            allDown = true;
        } else {
            downnode_allstart.setText("全部开始");
            allDown = false;
        }

        // The adapter is given the same downList object that the toggle handlers iterate.
        downnodeAdapter = new DownNodeAdapter(this, downCourseInfo, downList, downFileDao,downCourseIndoDao);
        downNoderecycleView.setLayoutManager(new LinearLayoutManager(this));
        downNoderecycleView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        downNoderecycleView.setAdapter(downnodeAdapter);

        // DownManager keeps a reference to this adapter on its singleton.
        DownManager.getInstance().setAdapter(downnodeAdapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }


    /**
     * Any argument other than the pause label causes the label to be recomputed from the current
     * state, rather than set to start directly.
     */
    public void updateAllStart(String allstop) {
        if ("全部暂停".equals(allstop)) {
            downnode_allstart.setText("全部暂停");
        } else {
            int downLoadStatus = getDownLoadStatus(downCourseInfo);
            LogUtils.e("updateAllStart",downLoadStatus+"");
            if (downLoadStatus == DownManager.STATE_DOWNLOADING) {
                downnode_allstart.setText("全部暂停");
            } else {
                downnode_allstart.setText("全部开始");
            }
        }
    }

    public void hideAllStartLayout() {
        // Visibility here follows the finished-course table rather than getDownLoadStatus.
        boolean finishCourse = downFinishCourseDao.findFinishCourse(downCourseInfo.getCourseId());
        if (finishCourse) {
            downnode_allstart.setVisibility(View.GONE);
        } else {
            downnode_allstart.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Overall download state of the course: the file's own state for Mp4 courses;
     * for JYAicc courses 1 if any part is in state 1 or 3, 4 if every part is in state 4, otherwise 0.
     */
    private int getDownLoadStatus(CourseInfo info) {
        int stats = 1;
        // An Mp4 course is a single file keyed by its course name repeated twice. The in-memory
        // downMap entry is used first, and the database record is the fallback.
        if ("Mp4".equals(info.getCourseType())) {
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo == null) {
                downFileInfo = downFileDao.findDownFileInfo(info.getCourseName() + info.getCourseName());
            }
            stats = downFileInfo.getState();
        } else if ("JYAicc".equals(info.getCourseType())) {
            // totalState adds STATE_FINISH once per finished part. A part missing from downMap
            // returns 0 at once, and a single downloading or waiting part makes the whole course
            // downloading.
            int totalState = 0;
            for (int i = 0; i < downList.size(); i++) {
                DownFileInfo downFile = downList.get(i);
                DownFileInfo downFileInfo = MyApplication.downMap.get(downFile.getCourseName() + downFile.getDownName());
                if (downFileInfo == null) {
                    return 0;
                }
                int state = downFileInfo.getState();
                if (state == DownManager.STATE_DOWNLOADING || state == DownManager.STATE_WAITING) {
                    return DownManager.STATE_DOWNLOADING;
                } else if (state == DownManager.STATE_FINISH) {
                    totalState += DownManager.STATE_FINISH;
                }
            }
            // With three parts all finished, totalState is 3 * STATE_FINISH and matches; one
            // unfinished part leaves it short. The non-zero test keeps an empty list from counting
            // as finished.
            if (totalState != 0 && totalState == downList.size() * DownManager.STATE_FINISH) {
                return DownManager.STATE_FINISH;
            }
            // Mixed or all-paused parts give 0, which the callers treat as neither downloading nor
            // finished.
            stats = 0;
        } else {
            stats = 0;
        }
        return stats;
    }

}
