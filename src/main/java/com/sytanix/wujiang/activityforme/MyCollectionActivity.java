/*
 * Shows the user's saved collection entries, fetched from the server for an optional date range,
 * and deletes them either one at a time by swiping a row or in bulk through an edit mode with
 * checkboxes. Selection lives in hashMap, keyed by list position. The adapter callbacks, the
 * select-all toggle and the edit toggle write to it, and the delete confirmation reads it. It is
 * cleared on every reload or removal because positions then shift. getCollectionInfoList refills
 * collectionList in place for the shared adapter. A range picked in DatesearchActivity returns
 * through onActivityResult, which orders the two dates before refetching.
 */
package com.sytanix.wujiang.activityforme;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.DatesearchActivity;
import com.sytanix.wujiang.adapter.MyCollectionAdapter;
import com.sytanix.wujiang.bean.CollectionBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ProgressDlgUtil;
import android.support.v7.widget.DividerItemDecoration;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the back, edit, select-all, delete and date-range views through the single onClick
 * switch.
 */
public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created as soon as initview runs and dismissed by whichever callback of
     * getCollectionInfoList runs.
     */
    ProgressDialog progressDialog;

    private Context mContext;
    private ImageView back;
    private RecyclerView mycollection_rlv;
    private MyCollectionAdapter myCollectionAdapter;
    private ImageView mycollection_nodata;

    /**
     * Backing list shared with MyCollectionAdapter; it is cleared and refilled or shrunk in place
     * rather than replaced, so every adapter built by initdata sees the same instance.
     */
    private List<CollectionBean> collectionList = new ArrayList();
    private TextView mycollection_edit;
    /**
     * True while checkboxes are shown; swipe-to-delete is disabled in that mode, and the cancel
     * handler in dialog keeps the selection only while this is true.
     */
    private boolean isEdit = false;
    /**
     * Maps a row position to its checked flag. Entries holding false count as unselected, so a key
     * being present does not mean the row is chosen.
     */
    HashMap<Integer, Boolean> hashMap = new HashMap();
    private TextView mycollection_allselect;
    /**
     * Flips on each press of the select-all button and decides whether the next press checks or
     * unchecks every row.
     */
    private boolean allSelect = false;
    private LinearLayout mycollection_delLayout;
    private TextView mycollection_del;
    String endDate;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss Z");

    int currentPage = 1;
    /**
     * Empty strings until a range is picked; they are sent as-is as startTime and endTime, and
     * pull-to-refresh reuses whatever range is current.
     */
    String startDate;
    private TextView end_date;
    private TextView start_date;
    Date date;
    RelativeLayout select_date_Rl;
    private SwipeRefreshLayout collectionSrLat;
    ImageView noDataIv;//空数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        mContext = this;
        // Captures the current time once, only to fill the two date labels at startup.
        date = new Date(System.currentTimeMillis());
        startDate = "";
        endDate = "";
        // initview must run first: initdata binds the adapter to mycollection_rlv, and the fetch
        // callback uses the views and progress dialog created there.
        initview();
        initdata();
        initPullRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onResume right after onCreate on first start, so the list is requested
        // twice then; each later return to the screen refetches and sets isEdit back to false.
        initdata();
        isEdit = false;
    }


    private void initview() {
        progressDialog = ProgressDlgUtil.showPD(MyCollectionActivity.this, "   正在获取......");
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        back = (ImageView) findViewById(R.id.mycollection_back);
        mycollection_nodata = (ImageView) findViewById(R.id.mycollection_nodata);
        back.setOnClickListener(this);
        mycollection_edit = (TextView) findViewById(R.id.mycollection_edit);
        mycollection_rlv = (RecyclerView) findViewById(R.id.mycollection_rlv);
        mycollection_rlv.setLayoutManager(new LinearLayoutManager(this));
        mycollection_rlv.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL));
        mycollection_allselect = (TextView) findViewById(R.id.mycollection_allselect);
        mycollection_delLayout = (LinearLayout) findViewById(R.id.mycollection_delLayout);
        select_date_Rl = (RelativeLayout) findViewById(R.id.select_date_Rl);
        mycollection_del = (TextView) findViewById(R.id.mycollection_delete);
        start_date = (TextView) findViewById(R.id.start_date);
        end_date = (TextView) findViewById(R.id.end_date);
        // The labels start with today's date, but neither value is sent; the first request goes
        // out with empty dates.
        start_date.setText("~  " + simpleDateFormat.format(date));
        end_date.setText(simpleDateFormat.format(date));
        mycollection_edit.setOnClickListener(this);
        mycollection_allselect.setOnClickListener(this);
        mycollection_del.setOnClickListener(this);
        select_date_Rl.setOnClickListener(this);

        collectionSrLat = (SwipeRefreshLayout) findViewById(R.id.collectionSrLat);
        collectionSrLat.setColorSchemeColors(Color.RED);
        // The spinner starts on and is turned off by whichever callback of getCollectionInfoList
        // runs.
        collectionSrLat.setRefreshing(true);
    }


    public void initPullRefresh() {
        collectionSrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Waits 500 ms before refetching with the current startDate and endDate; the
                // spinner stays on until the request callback stops it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {


                        getCollectionInfoList(startDate, endDate);
                    }
                }, 500);

            }
        });
    }

    private void initdata() {
        // A new adapter is built on every call, wrapping the same collectionList, so both
        // callbacks are registered again each time.
        myCollectionAdapter = new MyCollectionAdapter(mContext, collectionList);
        mycollection_rlv.setAdapter(myCollectionAdapter);
        myCollectionAdapter.setCheckInterface(new MyCollectionAdapter.CheckInterface() {
            @Override
            public void checkGroup(int position, boolean isChecked) {
                // Records each checkbox change by row position; dialog later collects every
                // position whose value is true.
                hashMap.put(position, isChecked);
            }
        });

        myCollectionAdapter.setOnDelListener(new MyCollectionAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // A swipe marks only that row and opens the same confirmation used for bulk
                // delete; cancelling it outside edit mode drops the mark.
                hashMap.put(pos, true);
                dialog();
            }
        });

        getCollectionInfoList(startDate, endDate);


    }

    /**
     * Switches between the noDataIv placeholder and the list by the adapter's item count. It also
     * runs after a failed fetch, so the list kept from before the failure decides which view
     * appears.
     */
    public void setNoEmptyData(RecyclerView.Adapter adapter) {
        if (adapter.getItemCount() == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            mycollection_rlv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            mycollection_rlv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取用户收藏列表
     */
    public void getCollectionInfoList(String startTime, String endTime) {
        String url = "https://www.citylearning.example/WebApi/mobile/GetCollectionList?";
        Map<String, String> headsMap = new HashMap<>();
        headsMap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> paraMap = new HashMap<>();
        // Empty strings are sent when no range has been picked.
        paraMap.put("startTime", startTime);
        paraMap.put("endTime", endTime);
        OkHttpUtil.Builder().setCacheType(1).build(MyCollectionActivity.this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(headsMap)
                        .addParams(paraMap)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String result = info.getRetDetail();
                        LogUtils.e("getArticleInfoList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A "401" Type stops the spinner and opens the logout dialog, leaving the
                        // current list and selection untouched.
                        if ("401".equals(type)) {
                            collectionSrLat.setRefreshing(false);
                            DialogShowUtils.showLoginOutDialog(MyCollectionActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            List<CollectionBean> collections = JsonUitl.stringToList(jsonArray.toString(), CollectionBean.class);
                            // An empty reply shows mycollection_nodata and hides the edit button,
                            // so edit mode cannot be entered with nothing to select.
                            if (collections.size() > 0) {
                                mycollection_nodata.setVisibility(View.GONE);
                                mycollection_edit.setVisibility(View.VISIBLE);
                            } else {
                                mycollection_nodata.setVisibility(View.VISIBLE);
                                mycollection_edit.setVisibility(View.GONE);
                            }
                            collectionSrLat.setRefreshing(false);
                            // The list and the selection are cleared together, because any stored
                            // position would point at a different row in the new data.
                            collectionList.clear();
                            hashMap.clear();
                            collectionList.addAll(collections);
                            myCollectionAdapter.notifyDataSetChanged();
                            setNoEmptyData(myCollectionAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        collectionSrLat.setRefreshing(false);
                        showToast(info.getRetDetail());
                        // On failure the old list is kept and only the empty-state view is
                        // updated.
                        setNoEmptyData(myCollectionAdapter);
                    }
                });
    }

    /**
     * Asks for confirmation and, on confirm, deletes every row whose position maps to true in
     * hashMap, both on the server and locally. The layout dialog_deletefile is set on the window
     * after show(), and its two buttons are looked up from that window.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alertDialog1 = builder.create();
        alertDialog1.setCanceledOnTouchOutside(true);
        alertDialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Clearing everything would also drop edit-mode checks, but this branch only runs
                // outside edit mode, where the only mark comes from a swipe.
                if (!isEdit) {//侧滑删除取消后不再选中
                    hashMap.clear();
                }
            }
        });
        alertDialog1.show();
        Window window = alertDialog1.getWindow();
        //设置布局
        window.setContentView(R.layout.dialog_deletefile);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog1.dismiss();
                List<Integer> list = new ArrayList<Integer>();
                // Collects the positions whose value is true; positions mapped to false are
                // skipped.
                Iterator iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    int key = (int) entry.getKey();
                    boolean val = (boolean) entry.getValue();
                    if (val) {
                        list.add(key);
                    }
                }
                // Sorted ascending so the ids go to the server in list order and the removal loop
                // below can walk from the end.
                Collections.sort(list, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer integer, Integer t1) {
                        return integer.compareTo(t1);
                    }
                });
                // Ids are sent as strings: selected positions 0 and 2 with CollectionIds 15 and 40
                // give ["15","40"].
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    jsonArray.put(collectionList.get(list.get(i)).getCollectionId() + "");
                }
                // The request is asynchronous, and the rows are removed locally right after it is
                // sent, without waiting for the server's reply.
                deleteCollectionList(jsonArray);
                // Removes from the highest position down so earlier indexes stay valid. With
                // positions 1 and 3 in a five-row list, removing 3 first leaves row 1 in place,
                // while removing 1 first would shift the old row 3 to index 2. Since k is an int,
                // remove(k) picks the index overload, not remove(Object).
                for (int i = list.size() - 1; i >= 0; i--) {
                    int k = list.get(i);
                    collectionList.remove(k);
                }
                // Leaves edit mode and restores swipe deletion, whichever path opened the dialog.
                hashMap.clear();
                mycollection_edit.setText("编辑");
                mycollection_delLayout.setVisibility(View.GONE);
                myCollectionAdapter.setSwipeEnable(true);
                isEdit = false;
                myCollectionAdapter.isShow(false);
                myCollectionAdapter.notifyDataSetChanged();
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses cancel() rather than dismiss(), so the OnCancelListener above runs and
                // clears a swipe mark.
                alertDialog1.cancel();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mycollection_back:  //返回键
                finish();
                break;
            case R.id.mycollection_edit: // 编辑
                // Edit mode only toggles when the list has rows.
                if (collectionList.size() != 0) {
                    if (isEdit) {
                        LogUtils.e("编辑", "编辑--->非编译");
                        mycollection_delLayout.setVisibility(View.GONE);
                        myCollectionAdapter.setSwipeEnable(true);
                        mycollection_edit.setText("编辑");
                        mycollection_allselect.setText("全选");
                        isEdit = false;
                        myCollectionAdapter.isShow(false);
                        // Leaving edit mode unchecks every row in both places the selection is
                        // held: hashMap for deletion, and each bean's choosed flag for display.
                        for (int i = 0; i < collectionList.size(); i++) {
                            hashMap.put(i, false);
                            CollectionBean collectionBean = collectionList.get(i);
                            collectionBean.setChoosed(false);
                        }
                        myCollectionAdapter.notifyDataSetChanged();
                    } else {
                        LogUtils.e("编辑", "非编辑--->编译");
                        mycollection_delLayout.setVisibility(View.VISIBLE);
                        myCollectionAdapter.setSwipeEnable(false);
                        mycollection_edit.setText("取消");
                        myCollectionAdapter.isShow(true);
                        isEdit = true;
                    }

                }
                break;

            case R.id.select_date_Rl:
                Intent intent = new Intent(this, DatesearchActivity.class);
                // Request code 1 is what onActivityResult checks before reading the picked range.
                startActivityForResult(intent, 1);
                break;

            case R.id.mycollection_allselect: // 全选/取消全选
                if (allSelect) {
                    for (int i = 0; i < collectionList.size(); i++) {
                        hashMap.put(i, false);
                        CollectionBean collectionBean = collectionList.get(i);
                        collectionBean.setChoosed(false);
                    }
                    allSelect = false;
                    mycollection_allselect.setText("全选");
                } else {
                    for (int i = 0; i < collectionList.size(); i++) {
                        // Select-all writes true for every position, so a following delete covers
                        // the whole list.
                        hashMap.put(i, true);
                        CollectionBean collectionBean = collectionList.get(i);
                        collectionBean.setChoosed(true);
                    }
                    allSelect = true;
                    mycollection_allselect.setText("取消全选");
                }
                myCollectionAdapter.notifyDataSetChanged();
                break;
            case R.id.mycollection_delete: // 删除
                // Opens the confirmation only if at least one row is checked; with none checked,
                // the press does nothing.
                Iterator iterator = hashMap.values().iterator();
                while (iterator.hasNext()) {
                    Boolean v = (Boolean) iterator.next();
                    if (v) {
                        dialog();
                        break;
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                // The picker returns the two dates as extras val1 and val2. They overwrite the
                // stored range even when one is empty, in which case neither the label nor the
                // list is refreshed.
                startDate = data.getStringExtra("val1");
                endDate = data.getStringExtra("val2");
                if (!"".equals(startDate) && !"".equals(endDate)) {
                    try {
                        // Both strings are parsed with yyyy-MM-dd into epoch milliseconds and
                        // compared. An earlier start gives a "start ~ end" label, equal days show
                        // one date, and a later start is swapped first, so the request always goes
                        // out with start not after end.
                        if (stringToLong(startDate, "yyyy-MM-dd") < stringToLong(endDate, "yyyy-MM-dd")) {
                            start_date.setText(startDate + "  ~  " + endDate);
                            getCollectionInfoList(startDate, endDate);
                        } else if (stringToLong(startDate, "yyyy-MM-dd") == stringToLong(endDate, "yyyy-MM-dd")) {
                            start_date.setText(startDate);
                            getCollectionInfoList(startDate, endDate);
                        } else {
                            String s = startDate;
                            startDate = endDate;
                            endDate = s;
                            start_date.setText(startDate + "  ~  " + endDate);
                            getCollectionInfoList(startDate, endDate);
                        }
                    } catch (ParseException e) {
                        // A date the pattern cannot read is only logged; no request is made.
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * 将字符串转为时间戳
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        Date date = null;
        date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }

    /**
     * 将字符串转为日期
     */
    public static Date stringToDate(String strTime, String formatType) throws ParseException {
        // A new SimpleDateFormat is built per call, in the default locale and time zone, so equal
        // date strings give equal values within one run.
        SimpleDateFormat formatter = new SimpleDateFormat(formatType);
        Date date = formatter.parse(strTime);
        return date;
    }

    public static long dateToLong(Date date) {
        return date.getTime();
    }

    /**
     * 删除收藏
     */
    public void deleteCollectionList(JSONArray jsonArray) {
        String url = "https://www.citylearning.example/WebApi/mobile/DeleteCollectionList?";
        Map<String, String> headsMap = new HashMap<>();
        headsMap.put("ASPXAUTH", "" + User.getInstance().getSign());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("IdItem", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtil.Builder().setCacheType(2).build(MyCollectionActivity.this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(headsMap)
                        .addParamJson(jsonObject.toString())
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("--------------------", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(MyCollectionActivity.this);
                        } else {
                            String message = jsonObject.optString("Message");
                            showToast(message);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // A failed request only shows a toast; rows that dialog already removed
                        // locally are not restored.
                        showToast(info.getRetDetail());
                    }
                });
    }

}
