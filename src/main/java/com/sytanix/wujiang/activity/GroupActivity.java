/*
 * Lets the user pick an organisation group and hands the choice back to the calling screen as an
 * activity result. On create it loads the top-level groups (ParentId 0) into a RecyclerView and
 * wires pull-to-refresh to reload them. Tapping a group asks the server for that group's children.
 * If any exist, it records the group's name at key 0 of the application's selectGroupMap and opens
 * GroupChildActivity for a result; otherwise the tapped group is returned at once. A result coming
 * back from the child screen is copied as "groupName" and "groupId" extras onto this activity's
 * own intent, returned, and the screen finishes.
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

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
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

public class GroupActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);
        initView();
        loadDatas();
        initPullRefresh();
    }

    SwipeRefreshLayout refreshLayout;
    /**
     * Reset to 1 on each pull-to-refresh.
     */
    private int currentPage = 1;
    ImageView noDataIv;
    RecyclerView groupRv;
    RelativeLayout backRat;
    GroupItemAdapter groupItemAdapter;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Top-level groups from the latest reply; item clicks index into it by adapter position.
     */
    List<GetDegreeBean> getGroupList;

    public void initView() {
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = findViewById(R.id.group_refreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);

        //定义线性布局管理器，垂直方向，第三个参数为false表示不反转
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        groupItemAdapter.changeMoreStatus(GroupItemAdapter.NO_LOAD_MORE);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // Passes the tapped group's id and name to the child lookup, which decides whether
                // to drill down or return.
                GetGroupList(getGroupList.get(position).getUserGroupId(), getGroupList.get(position).getUserGroupName());
            }
        });
    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is posted 500 ms later on the main thread. GetGroupList's callback is
                // what stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("onRefresh", "run: onRefresh");
                        currentPage = 1;
                        GetGroupList();
                    }
                }, 500);
            }
        });

    }

    /**
     * 空数据的显示隐藏
     *
     * @param mRecyclerView
     * @param mEmptyRl
     * @param count
     */
    public void setEmptyNoData(RecyclerView mRecyclerView, ImageView mEmptyRl, int count) {
        // A count of 0 hides the list and shows the empty-state image; any other count does the
        // reverse.
        if (count == 0) {
            mRecyclerView.setVisibility(View.GONE);
            mEmptyRl.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mEmptyRl.setVisibility(View.GONE);
        }
    }

    /**
     * Asks for the children of groupId and uses their count to choose between opening the child
     * screen and returning this group. Unlike the top-level load, this reply has no 401 check.
     */
    public void GetGroupList(int groupId, String selectGroupName) {
        String url = "https://www.training-portal.example/WebApi/mobile/GetGroupList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("ParentId", groupId + "");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(
                url).addHeads(map).addParams(params).build(), new com.minovio.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                Log.e("resulteeeeeeeeeeeeeeee", result);
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                JSONObject data = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = data.getJSONArray("GroupInfoList");
                List<GetDegreeBean> getDegreeBeanList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                if (getDegreeBeanList.size() > 0) {
                    // Key 0 of the shared map holds the name of the group picked at this top
                    // level.
                    MyApplication.getInstance().selectGroupMap.put(0, selectGroupName);
                    Intent intent = new Intent(GroupActivity.this, GroupChildActivity.class);
                    intent.putExtra("GROUP_ID", groupId);
                    intent.putExtra("GROUP_NAME", selectGroupName);
                    // Request code 0 matches the check in onActivityResult, which passes the child
                    // screen's choice onward.
                    startActivityForResult(intent, 0);
                } else {
                    // A group with no children is the final choice. For example, tapping group 12
                    // with no children returns groupId 12 and that group's name to the caller.
                    Intent intent = getIntent();
                    intent.putExtra("groupName", selectGroupName);
                    intent.putExtra("groupId", groupId);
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
        // Only RESULT_OK is handled, so a cancelled child screen leaves this list open for another
        // pick.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == 0) {
                    String groupName = data.getStringExtra("GROUP_NAME");
                    // Falls back to 0 if the child screen sent no GROUP_ID extra.
                    int groupId = data.getIntExtra("GROUP_ID", 0);
                    Intent intent = getIntent();
                    intent.putExtra("groupName", groupName);
                    intent.putExtra("groupId", groupId);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    public void loadDatas() {
        GetGroupList();
        initPullRefresh();
    }

    //组织机构
    public void GetGroupList() {
        String url = "https://www.training-portal.example/WebApi/mobile/GetGroupList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        // ParentId "0" requests the top-level groups.
        params.put("ParentId", "0");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(
                url).addHeads(map).addParams(params).build(), new com.minovio.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // The spinner stops before parsing, so it clears even when the reply is malformed.
                refreshLayout.setRefreshing(false);
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //退出登录
                    DialogShowUtils.showLoginOutDialog(GroupActivity.this);
                } else {
                    JSONObject data = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = data.getJSONArray("GroupInfoList");
                    getGroupList = JsonUitl.stringToList(jsonArray.toString(), GetDegreeBean.class);
                    if (url != null) {
                        // Hands the new list to the adapter and then calls setTag(false) on it.
                        groupItemAdapter.AddHeaderItem(getGroupList);
                        groupItemAdapter.setTag(false);
                    }
                    // One is subtracted from the adapter count before the empty check, so an
                    // adapter count of 1 is treated as no data.
                    setEmptyNoData(groupRv, noDataIv, (groupItemAdapter.getItemCount() - 1));
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                refreshLayout.setRefreshing(false);
                showToast(info.getRetDetail());
                // On failure the detail text is toasted and the empty state is re-evaluated from
                // whatever the adapter already holds.
                setEmptyNoData(groupRv, noDataIv, groupItemAdapter.getItemCount() - 1);
            }
        });
    }
}
