/*
 * Lists the current user's downloaded courses and deletes them, either one at a time by swiping a
 * row or in batches through an edit mode with checkboxes. Selection lives in hashMap, keyed by
 * position in courseList; onResume rebuilds courseList from the database and then clears that map.
 * Both delete paths open the same confirm dialog. Confirming pauses and forgets every part of each
 * selected course, deletes its database records and its folder under AppConstants.downrootPath,
 * then drops the rows from courseList. The screen also shows free internal storage and hands its
 * adapter to the DownManager singleton.
 */
package com.sytanix.wujiang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minovio.base.BaseActivity;
import com.sytanix.wujiang.AppConstants;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.Down_SwipeAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.db.DownCourseIndoDao;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.db.DownFinishCourseDao;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.downmanager.DownManager;
import com.sytanix.wujiang.utils.Filehelper;
import com.sytanix.wujiang.utils.LogUtils;
import android.support.v7.widget.DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadActivity extends BaseActivity implements View.OnClickListener {

    private ImageView back;
    private RecyclerView download_rlv;
    private Down_SwipeAdapter downloadAdapter;
    private TextView down_edit;
    private TextView down_space;
    private TextView download_allselect;
    private TextView download_del;
    private LinearLayout download_delLayout;
    private List<CourseInfo> courseList = new ArrayList<>();
    private boolean isEditMode = false;
    /**
     * Maps a position in courseList to its checked flag. Entries can be false, so code that
     * deletes must test the value, not just whether the key is present.
     */
    HashMap<Integer, Boolean> hashMap = new HashMap<>();
    /**
     * Records whether the select-all link last selected everything, which decides which way the
     * next tap goes.
     */
    private boolean allSelect = false;
    private ImageView download_nodata;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFinishCourseDao downFinishCourseDao;
    private DownFileDao downFileDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishCourseDao = new DownFinishCourseDao();
        downFileDao = new DownFileDao();
        initview();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume. Edit mode and selections are reset afterwards because
        // the positions they refer to may not match the new list.
        initdata();
        isEditMode = false;
        hashMap.clear();
    }

    private void initview() {
        back = (ImageView) findViewById(R.id.download_back);
        download_nodata = (ImageView) findViewById(R.id.download_nodata);
        back.setOnClickListener(this);
        down_edit = (TextView) findViewById(R.id.down_edit);
        download_rlv = (RecyclerView) findViewById(R.id.download_rlv);
        download_rlv.setLayoutManager(new LinearLayoutManager(this));
        download_rlv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        down_space = (TextView) findViewById(R.id.down_space);
        download_allselect = (TextView) findViewById(R.id.download_allselect);
        download_delLayout = (LinearLayout) findViewById(R.id.download_delLayout);
        download_del = (TextView) findViewById(R.id.download_delete);
        down_edit.setOnClickListener(this);
        download_allselect.setOnClickListener(this);
        download_del.setOnClickListener(this);
    }

    private void initdata() {
        courseList =  downCourseIndoDao.findCourseList(User.getInstance().getUserName());
        // With no courses, the empty image replaces the list and the edit link is hidden; this
        // branch builds no new adapter.
        if (courseList.size() == 0) {
            download_nodata.setVisibility(View.VISIBLE);
            down_edit.setVisibility(View.GONE);
        } else {
            Log.e("courseList", courseList.size() + "");
            download_nodata.setVisibility(View.GONE);
            down_edit.setVisibility(View.VISIBLE);

            downloadAdapter = new Down_SwipeAdapter(this, courseList);
            download_rlv.setAdapter(downloadAdapter);

            //勾选的接口回调
            downloadAdapter.setCheckInterface(new Down_SwipeAdapter.CheckInterface() {
                @Override
                public void checkGroup(int position, boolean isChecked) {
                    // The adapter reports each checkbox change by row position; unchecking stores
                    // false rather than removing the key.
                    hashMap.put(position, isChecked);
                }
            });

            //侧滑菜单的删除
            downloadAdapter.setOnDelListener(new Down_SwipeAdapter.onSwipeListener() {
                @Override
                public void onDel(int pos) {
                    // A swipe delete selects just that row and reuses the batch dialog. If the
                    // dialog is cancelled outside edit mode, the selection is cleared again.
                    hashMap.put(pos, true);
                    dialog();
                }
            });

        }

        // Available internal memory in bytes, which Android's Formatter turns into a readable size
        // for the label.
        long availableSize = Filehelper.getInstance().getAvailableInternalMemorySize(this);
        down_space.setText("手机可用空间 " + Formatter.formatFileSize(this, availableSize));
        LogUtils.e("data_spac2", Formatter.formatFileSize(this, availableSize));
        // Runs in both branches, so DownManager receives whatever adapter this field currently
        // holds.
        DownManager.getInstance().setDownCourseAdapter(downloadAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_back:
                finish();
                break;
            case R.id.down_edit:
                if (courseList.size() != 0) {
                    // Leaving edit mode unchecks every course, both in hashMap and on the
                    // CourseInfo objects the adapter draws from, and turns swiping back on.
                    // Entering edit mode only shows the checkboxes and the delete bar and turns
                    // swiping off.
                    if (isEditMode) {
                        download_delLayout.setVisibility(View.GONE);
                        downloadAdapter.setSwipeEnable(true);
                        down_edit.setText("编辑");
                        download_allselect.setText("全选");
                        isEditMode = false;
                        downloadAdapter.isShow(false);

                        for (int i = 0; i < courseList.size(); i++) {
                            hashMap.put(i, false);
                            CourseInfo courseInfo = courseList.get(i);
                            courseInfo.setChoosed(false);
                        }
                        downloadAdapter.notifyDataSetChanged();

                    } else {
                        download_delLayout.setVisibility(View.VISIBLE);
                        downloadAdapter.setSwipeEnable(false);
                        down_edit.setText("取消");
                        downloadAdapter.isShow(true);
                        isEditMode = true;
                    }
                }
                break;
            case R.id.download_allselect:
                // Select-all writes the same flag to every position and to every CourseInfo, so
                // the map and the row checkboxes stay in step.
                if (allSelect) {
                    for (int i = 0; i < courseList.size(); i++) {
                        hashMap.put(i, false);
                        CourseInfo courseInfo = courseList.get(i);
                        courseInfo.setChoosed(false);
                    }
                    allSelect = false;
                    download_allselect.setText("全选");
                } else {
                    for (int i = 0; i < courseList.size(); i++) {
                        hashMap.put(i, true);
                        CourseInfo courseInfo = courseList.get(i);
                        courseInfo.setChoosed(true);
                    }
                    allSelect = true;
                    download_allselect.setText("取消全选");
                }
                downloadAdapter.notifyDataSetChanged();
                break;

            //删除目录的文件
            case R.id.download_delete:
                // The dialog opens only if at least one position is marked true; the break keeps
                // it to a single dialog.
                for (Boolean selected : hashMap.values()) {
                    if (selected) {
                        dialog();
                        break;
                    }
                }
                break;

            default:
                break;
        }
    }

    protected void dialog() {
        final AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
        // Touching outside the dialog cancels it, which fires the cancel listener below just as
        // the cancel button does.
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (!isEditMode) {//侧滑删除取消后不再选中
                    hashMap.clear();
                }
            }
        });
        alertDialog1.show();
        // The custom layout is set after show(), because AlertDialog builds its own content when
        // first shown and would otherwise replace it.
        Window window = alertDialog1.getWindow();
        window.setContentView(R.layout.dialog_deletefile);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        final Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog1.dismiss();
                List<Integer> list = new ArrayList<>();
                // HashMap iteration order is unspecified, so the selected positions are gathered
                // into list and sorted before any row is removed.
                Iterator iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();

                    Integer key = (Integer) entry.getKey();
                    Boolean val = (Boolean) entry.getValue();
                    if (val) {
                        // key indexes courseList as it stood before this loop. No row is removed
                        // until the loop ends, so these lookups stay valid.
                        CourseInfo courseInfo = courseList.get(key);

                        List<DownFileInfo> downList = downCourseIndoDao.findCourseInfoList(courseInfo.getCourseId());

                        // Each part is paused and dropped from the shared downMap before its
                        // records are deleted.
                        for (int i = 0; i < downList.size(); i++) {
                            DownManager.getInstance().pause(downList.get(i));
                            MyApplication.downMap.remove(downList.get(i).getCourseName() + downList.get(i).getDownName());
                        }
                        list.add(key);
                        // Records go from three tables: part rows by course id, the file record by
                        // course name and the finished-course mark by course id. After that the
                        // course folder is deleted from disk.
                        downCourseIndoDao.deleteDownInfoByName(courseInfo.getCourseId());
                        downFileDao.deleteDownFileInfo(courseInfo.getCourseName());

                        downFinishCourseDao.deleteFinishCourse(courseInfo.getCourseId());

                        Filehelper.getInstance().deleteAllFiles(new File(AppConstants.downrootPath, courseInfo.getCourseName()));

                    }
                }
                Collections.sort(list, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o, Integer t1) {
                        return o.compareTo(t1);
                    }
                });

                // Removing from the highest index down keeps the lower indices valid. With
                // positions 1 and 3 selected, index 3 goes first; removing 1 first would shift old
                // index 3 to 2. key is an int, so remove(int) drops by position, not by value.
                for (int j = list.size() - 1; j >= 0; j--) {
                    int key = list.get(j);
                    courseList.remove(key);
                }

                // Afterwards the screen returns to normal mode: selection cleared, delete bar
                // hidden and swiping back on.
                hashMap.clear();
                down_edit.setText("编辑");
                download_delLayout.setVisibility(View.GONE);
                downloadAdapter.setSwipeEnable(true);
                isEditMode = false;
                downloadAdapter.isShow(false);
                downloadAdapter.notifyDataSetChanged();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the OnCancelListener runs and clears a swipe
                // selection.
                alertDialog1.cancel();
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
