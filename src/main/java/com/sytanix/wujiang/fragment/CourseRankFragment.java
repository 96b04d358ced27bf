/*
 * Shows a course ranking list, with its two column headers set to course and play count. The data
 * is fetched once, after the activity is created. The request asks for RankType 2 and TotalCount
 * 20 with the user's sign as the ASPXAUTH header. The result fills RankItemAdapter, and an empty
 * image replaces the list when nothing was loaded.
 */
package com.sytanix.wujiang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.RankItemAdapter;
import com.sytanix.wujiang.bean.RankInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseRankFragment extends Fragment {
    private View view;
    RecyclerView rankRv;
    RankItemAdapter rankItemAdapter;
    private TextView tv_stu;
    private TextView tv_score;
    private ImageView noDataIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused if onCreateView runs again. initViews still rebuilds the
        // adapter and labels each time.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_rank, container, false);
        }

        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until onActivityCreated, after onCreateView has built rankRv and the
        // adapter.
        loadDatas();
    }

    public void initViews() {
        rankRv = (RecyclerView) view.findViewById(R.id.rankRv);
        noDataIv = (ImageView) view.findViewById(R.id.Rank_noDataIv);
        rankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter = new RankItemAdapter(getActivity());
        rankRv.setAdapter(rankItemAdapter);
        tv_stu = (TextView) view.findViewById(R.id.tv_stu);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        tv_stu.setText("课程");
        tv_score.setText("播放次数");
    }

    public void loadDatas() {//再onActivity后加载数据
        getRankList();

    }

    public void getRankList() {
        String url = "https://www.training-portal.example/WebApi/mobile/GetRankInfoList?";
        Map<String, String> headsParam = new HashMap<>();

        headsParam.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> bodyParam = new HashMap<>();
        bodyParam.put("RankType", "2");
        bodyParam.put("TotalCount", "20");

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder()
                .setUrl(url)
                .addHeads(headsParam)
                .addParams(bodyParam)
                .build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                LogUtils.e("getRankList", info.getRetDetail());
                String type = jsonObject.optString("Type");
                // A Type of "401" shows the logout dialog, and the list is left unchanged.
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(getActivity());
                } else {
                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<RankInfo> rankInfoList = JsonUitl.stringToList(jsonArray.toString(), RankInfo.class);
                    LogUtils.e("getRankList", rankInfoList.size() + "===");
                    // The parsed list is passed to AddHeaderItem. A missing Data or List raises a
                    // JSON exception inside the callback.
                    rankItemAdapter.AddHeaderItem(rankInfoList);
                    // Unlike in CourseFragment, the full item count is used here, so any single
                    // row shows the list.
                    setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());//判断是否有数据->做不同的显示处理

                }


            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {

                // A failure is only logged; the empty image shows if the adapter still has no
                // items.
                LogUtils.e("getRankList", info.getRetDetail());
                setEmptyNoData(rankRv, noDataIv, rankItemAdapter.getItemCount());
            }
        });
    }


    //判断recycleView适配器是否加载过数据
    public void setEmptyNoData(RecyclerView mRecyView, ImageView emptyiv, int count) {
        // A count of 0 hides the list and shows the empty image; any other count shows the list.
        if (count == 0) {
            // 没有内容 显示空view
            mRecyView.setVisibility(View.GONE);
            emptyiv.setVisibility(View.VISIBLE);
        } else {
            mRecyView.setVisibility(View.VISIBLE);
            emptyiv.setVisibility(View.GONE);
        }
    }
}
