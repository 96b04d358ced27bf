/*
 * Shows the child groups of one parent group, received as GROUP_ID and GROUP_NAME, and lets the
 * user pick a group to hand back to the caller. onCreate wires the views, reads the extras and
 * calls GetGroupList with the parent as ParentId; the reply is shown with the parent itself
 * inserted as row 0. Tapping row 0 returns the parent. Tapping another row asks the server whether
 * that child has children of its own, then either returns the child at once or opens
 * GroupThreeActivity with request code 1. onActivityResult passes a group picked there back up and
 * closes this page.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.GroupItemAdapter;
import com.sytanix.wujiang.bean.GetDegreeBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * desc 基层组织和部门子页面
 */

public class GroupChildActivity extends BaseActivity {
    RecyclerView groupRv;
    TextView titleTv;
    LinearLayoutManager mLinearLayoutManager;
    GroupItemAdapter groupItemAdapter;
    int groupId;
    String groupName;
    /**
     * Holds the last list loaded by GetGroupList, with the parent at index 0; the click handler
     * reads rows from it by adapter position, so it is null until a load succeeds.
     */
    List<GetDegreeBean> GetGroupList;
    RelativeLayout backRat;
    ImageView nodataIv;
    private SwipeRefreshLayout refreshLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_child);
        // initView must run first, because loadDatas writes titleTv and the GetGroupList callbacks
        // use refreshLayout and the adapter created there.
        initView();
        loadDatas();
        initPullRefresh();

    }


    public void initView() {
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        titleTv = (TextView) findViewById(R.id.titleTv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupChildrefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);
        // onCreate later calls initPullRefresh, which sets a new listener on the same layout, so
        // pulls end up handled there.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });

        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        groupItemAdapter.changeMoreStatus(GroupItemAdapter.NO_LOAD_MORE);
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Row 0 is the header holding this page's own parent group, so choosing it returns
                // the parent under the keys groupName and groupId.
                if (position == 0) {

                    // getIntent() is reused as the result, so the extras this page was started
                    // with travel back along with the new ones.
                    Intent intent = getIntent();
                    intent.putExtra("groupName", GetGroupList.get(0).getName());
                    intent.putExtra("groupId", GetGroupList.get(0).getId());
                    setResult(RESULT_OK, intent);
                    finish();

                } else {
                    // Any other row is a child, and its user-group id and name decide whether to
                    // drill one level deeper.
                    GetGroupListThree(GetGroupList.get(position).getUserGroupId(), GetGroupList.get(position).getUserGroupName());//点击事件跳入到这里来
                }


            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void loadDatas() {
        // A missing extra gives 0, which is then sent to the server as the ParentId.
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);

        GetGroupList(groupId);

    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onRefresh", "run: onRefresh");
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }

    /*
        点击时    判断是否是已到尽头  如果已尽头直接finish返回  如果不是 则继续下钻
         */
    public void GetGroupListThree(final int groupId, final String groupName) {
        //开始网络请求
        String url = "https://www.groupapi.example/WebApi/mobile/GetGroupList?";
        Map<String, String> headsmap = new HashMap<>();
        // The sign is concatenated onto an empty string, so a null sign is sent as the text null.
        headsmap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> parmasMap = new HashMap<>();
        // Adding an empty string turns the int into decimal text, e.g. 12 becomes "12".
        parmasMap.put("ParentId", groupId + "");
        OkHttpUtil.Builder().setCacheType(2).build(GroupChildActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(headsmap).addParams(parmasMap).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // Here groupId and groupName are the tapped child's, not the fields. This
                        // handler makes no 401 check, and onFailure is empty, so a failed call
                        // leaves the page as it is.
                        String RetDetail = info.getRetDetail();

                        JSONObject jsonObject = new JSONObject(RetDetail);
                        String fromServerCharacter = jsonObject.optString("Type");

                        // getJSONObject and getJSONArray throw JSONException when Data or
                        // GroupInfoList is missing, which ends the handler before any navigation.
                        JSONObject object = jsonObject.getJSONObject("Data");
                        JSONArray jsArray = object.getJSONArray("GroupInfoList");
                        List<GetDegreeBean> getDegreeBeanList = JsonUitl.stringToList(jsArray.toString(), GetDegreeBean.class);
                        // A non-empty reply means the tapped group has children. Its name is
                        // stored under key 1 in selectGroupMap, and GroupThreeActivity lists those
                        // children; request code 1 is matched in onActivityResult.
                        if (getDegreeBeanList.size() > 0) {
                            //存入MyApplication
                            MyApplication.getInstance().selectGroupMap.put(1,
                                    groupName);
                            Intent intent = new Intent(GroupChildActivity.this, GroupThreeActivity.class);
                            intent.putExtra("GROUP_ID", groupId);
                            intent.putExtra("GROUP_NAME", groupName);
                            startActivityForResult(intent, 1);
                        } else {
                            // With no children, the tapped group itself is the pick and goes back
                            // under GROUP_NAME and GROUP_ID on the reused incoming intent.
                            Intent intent = getIntent();
                            intent.putExtra("GROUP_NAME", groupName);
                            intent.putExtra("GROUP_ID", groupId);
                            setResult(RESULT_OK, intent);
                            finish();
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with request code 1, a group picked in GroupThreeActivity, is
        // forwarded. A cancelled child page leaves this one open for another choice.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 1) {
                    String groupName = data.getStringExtra("GROUP_NAME");
                    int groupId = data.getIntExtra("GROUP_ID", 0);
                    Intent intent = getIntent();
                    intent.putExtra("GROUP_NAME", groupName);
                    intent.putExtra("GROUP_ID", groupId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    public void setEmptyNoData(RecyclerView mDataList, ImageView nodataIv, int count) {
        // Only a count of exactly 0 shows the no-data image; any other count, including -1 from an
        // empty adapter, shows the list.
        if (count == 0) {
            mDataList.setVisibility(View.GONE);
            nodataIv.setVisibility(View.VISIBLE);
        } else {
            mDataList.setVisibility(View.VISIBLE);
            nodataIv.setVisibility(View.GONE);
        }
    }


    /**
     * Posts the parent id to the group-list endpoint and passes the children, headed by the
     * parent, to the adapter through AddHeaderItem; it serves both the first load and every
     * pull-to-refresh.
     */
    public void GetGroupList(final int groupId) {
        //开始网络请求
        String Url = "https://www.groupapi.example/WebApi/mobile/GetGroupList?";
        Map<String, String> headsmap = new HashMap<>();
        headsmap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> parmasMap = new HashMap<>();
        parmasMap.put("ParentId", groupId + "");

        OkHttpUtil.Builder().setCacheType(2).build(GroupChildActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl(Url).addHeads(headsmap).addParams(parmasMap).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The spinner is stopped before any parsing, so a pull-to-refresh ends
                        // whatever the lines below do.
                        refreshLayout.setRefreshing(false);
                        String RetDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(RetDetail);
                        String fromServerCharacter = jsonObject.optString("Type");
                        // A Type of "401" shows the login-out dialog and leaves the list and the
                        // no-data state unchanged.
                        if ("401".equals(fromServerCharacter)) {
                            DialogShowUtils.showLoginOutDialog(GroupChildActivity.this);
                        } else {

                            JSONObject object = jsonObject.getJSONObject("Data");
                            JSONArray jsArray = object.getJSONArray("GroupInfoList");
                            // The field is overwritten on each load, so clicks index into the
                            // newest list.
                            GetGroupList = JsonUitl.stringToList(jsArray.toString(), GetDegreeBean.class);


                            if (GetGroupList != null) {
                                // Inserting the parent at index 0 makes it the header row; e.g.
                                // two children from the server give three rows, parent first.
                                GetGroupList.add(0, new GetDegreeBean(groupId, groupName));
                                groupItemAdapter.AddHeaderItem(GetGroupList);
                                groupItemAdapter.setTag(true);
                            }
                            // Passing one less than the adapter count means an adapter reporting a
                            // single item, just the header, shows the no-data image.
                            setEmptyNoData(groupRv, nodataIv, groupItemAdapter.getItemCount() - 1);

                        }


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        refreshLayout.setRefreshing(false);
                        // The failure text is shown as a toast, and the empty state is worked out
                        // again from whatever the adapter already holds.
                        showToast(info.getRetDetail());
                        setEmptyNoData(groupRv, nodataIv, groupItemAdapter.getItemCount() - 1);
                    }
                });
    }

}
