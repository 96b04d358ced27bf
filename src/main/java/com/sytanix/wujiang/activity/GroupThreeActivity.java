/*
 * Shows the last level of the group picker: the children of the group received as GROUP_ID and
 * GROUP_NAME, loaded from the same GetGroupList endpoint with that parent as row 0. Any tap ends
 * the page with RESULT_OK, returning either the parent (row 0) or the tapped child under
 * GROUP_NAME and GROUP_ID; no row opens a deeper level. Pull-to-refresh reloads the same parent
 * after a 500 ms delay.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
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

public class GroupThreeActivity extends BaseActivity {
    RecyclerView groupRv;
    LinearLayoutManager mLinearLayoutManager;
    TextView titleTv;
    GroupItemAdapter groupItemAdapter;
    int groupId;
    String groupName;
    RelativeLayout backRat;
    /**
     * Holds the last list from GetGroupList, with the parent at index 0; the click handler reads
     * rows from it by position.
     */
    List<GetDegreeBean> GetGroupList;
    ImageView nodataIv;
    SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_three);
        // initView must come first, since loadDatas sets titleTv and the request callbacks use
        // refreshLayout and the adapter created there.
        initView();
        loadDatas();
        initPullRefresh();
    }

    public void initPullRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs 500 ms after the pull, on a Handler bound to the thread that
                // calls onRefresh.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GetGroupList(groupId);
                    }
                }, 500);
            }
        });
    }


    public void initView() {
        nodataIv = (ImageView) findViewById(R.id.noDataIv);
        groupRv = (RecyclerView) findViewById(R.id.groupRv);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.groupThreerefreshLayout);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setEnabled(true);
        titleTv = (TextView) findViewById(R.id.titleTv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupRv.setItemAnimator(new DefaultItemAnimator());
        groupRv.setLayoutManager(mLinearLayoutManager);
        groupItemAdapter = new GroupItemAdapter(getApplicationContext());
        groupRv.setAdapter(groupItemAdapter);
        groupItemAdapter.changeMoreStatus(GroupItemAdapter.NO_LOAD_MORE);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        groupItemAdapter.setOnItemClick(new GroupItemAdapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                if (position == 0) {
                    // Row 0 returns the id and name read in loadDatas on the reused incoming
                    // intent, so its original extras come back too.
                    Intent intent = getIntent();
                    intent.putExtra("GROUP_NAME", groupName);
                    intent.putExtra("GROUP_ID", groupId);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // A child row is final at this level; its user-group name and id go back, and
                    // GroupChildActivity.onActivityResult forwards them further.
                    Intent intent = getIntent();
                    intent.putExtra("GROUP_NAME", GetGroupList.get(position).getUserGroupName());
                    intent.putExtra("GROUP_ID", GetGroupList.get(position).getUserGroupId());
                    setResult(RESULT_OK, intent);
                    finish();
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
        // A missing extra gives 0, which is then sent as the ParentId.
        groupId = getIntent().getIntExtra("GROUP_ID", 0);
        groupName = getIntent().getStringExtra("GROUP_NAME");
        titleTv.setText(groupName);  //之后是请求数据。更新页面
        GetGroupList(groupId);
    }

    /**
     * 暂定为无数据图片 也是ImageView
     *
     * @param mDataList
     * @param nodataIv
     * @param count
     */
    public void setEmptyNoData(RecyclerView mDataList, ImageView nodataIv, int count) {
        // Only a count of exactly 0 shows the no-data image; any other value, including -1 from an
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
     * Posts the parent id as ParentId and hands the returned children, headed by the parent, to
     * the adapter; it serves both the first load and each refresh.
     */
    public void GetGroupList(final int groupId) {
        //开始网络请求

        String Url = "https://www.groupapi.example/WebApi/mobile/GetGroupList?";
        Map<String, String> headsmap = new HashMap<>();
        // Concatenating onto an empty string sends a null sign as the text null.
        headsmap.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> parmasMap = new HashMap<>();
        parmasMap.put("ParentId", groupId + "");
        OkHttpUtil.Builder().setCacheType(2).build(GroupThreeActivity.this).doPostAsync(
                HttpInfo.Builder().setUrl(Url).addHeads(headsmap).addParams(parmasMap).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, Exception {
                        // The spinner is stopped before parsing, so a refresh ends whatever the
                        // parsing does.
                        refreshLayout.setRefreshing(false);

                        String RetDetail = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(RetDetail);
                        String fromServerCharacter = jsonObject.optString("Type");
                        // A Type of "401" shows the login-out dialog and skips both the list
                        // update and the empty-state check.
                        if ("401".equals(fromServerCharacter)) {
                            DialogShowUtils.showLoginOutDialog(GroupThreeActivity.this);
                        } else {

                            // getJSONObject and getJSONArray throw JSONException if Data or
                            // GroupInfoList is absent.
                            JSONObject object = jsonObject.getJSONObject("Data");
                            JSONArray jsArray = object.getJSONArray("GroupInfoList");
                            GetGroupList = JsonUitl.stringToList(jsArray.toString(), GetDegreeBean.class);


                            if (GetGroupList != null) {
                                // the parent group is the header at position 0
                                GetGroupList.add(0, new GetDegreeBean(groupId, groupName));
                                groupItemAdapter.AddHeaderItem(GetGroupList);
                                groupItemAdapter.setTag(true);
                            }
                            // One less than the adapter count is passed, so a lone header row
                            // counts as no data.
                            setEmptyNoData(groupRv, nodataIv, groupItemAdapter.getItemCount() - 1);

                        }


                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        refreshLayout.setRefreshing(false);
                        // The failure text is shown as a toast, and the empty state is rechecked
                        // against the rows already held.
                        showToast(info.getRetDetail());
                        setEmptyNoData(groupRv, nodataIv, groupItemAdapter.getItemCount() - 1);
                    }
                });

    }
}
