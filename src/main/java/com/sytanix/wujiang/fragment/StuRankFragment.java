/*
 * Loads a student ranking once, when the fragment's activity is created, and shows it in a
 * RecyclerView under column titles set in code for student and credits. initViews builds the list
 * and adapter in onCreateView. onActivityCreated then calls loadDatas, which posts one request and
 * hands the parsed list to the adapter. After success or failure, the adapter's item count decides
 * whether the list or a no-data image is shown.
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

/**
 * 学员排行榜
 */
public class StuRankFragment extends Fragment {
    private View view;


    RecyclerView studentRankRv;

    RankItemAdapter rankItemAdapter;
    private TextView tv_stu;
    private TextView tv_score;
    private ImageView noDataIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept on the instance and reused when the view is created again.
        // initViews still runs each time and makes a new adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_rank, container, false);
        }

        initViews();

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the adapter and views already exist when the response
        // callback uses them.
        loadDatas();

    }


    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.Rank_noDataIv);
        tv_stu = (TextView) view.findViewById(R.id.tv_stu);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        // Column titles meaning "student" and "credits".
        tv_stu.setText("学员");
        tv_score.setText("学分");
        studentRankRv = (RecyclerView) view.findViewById(R.id.rankRv);
        studentRankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter = new RankItemAdapter(getActivity());
        studentRankRv.setAdapter(rankItemAdapter);
    }

    public void loadDatas() {
        getRankList();
    }

    public void getRankList() {

        // Sends the user's sign as the ASPXAUTH header, with fixed parameters RankType "1" and
        // TotalCount "20". There is no paging, so one response fills the whole list.
        String url = "https://www.learning-portal.example/WebApi/mobile/GetRankInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("RankType", "1");
        stringMap.put("TotalCount", "20");
        OkHttpUtil.Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(HttpInfo.Builder()
                        .setUrl(url)
                        .addHeads(map)
                        .addParams(stringMap)
                        .build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {

                        String result = info.getRetDetail();
                        LogUtils.e("getRankList", info.getRetDetail());

                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the logout dialog. Otherwise Data.List is parsed
                        // into RankInfo objects and given to AddHeaderItem.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<RankInfo> rankInfos = JsonUitl.stringToList(jsonArray.toString(), RankInfo.class);
                            rankItemAdapter.AddHeaderItem(rankInfos);
                            // Uses the adapter's full item count, unlike the training list, so an
                            // empty list gives 0 and shows the no-data image.
                            setEmptyNoData(studentRankRv, noDataIv, rankItemAdapter.getItemCount());
                        }

                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getRankList", info.getRetDetail());
                        // A failure logs, then checks what the adapter already holds. On a first
                        // load the image shows unless the adapter already reports items.
                        setEmptyNoData(studentRankRv, noDataIv, rankItemAdapter.getItemCount());
                    }
                });
    }

    /**
     * A count of exactly 0 hides the list and shows the image. Any other value shows the list and
     * hides the image.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView imageView, int count) {
        if (count == 0) {
            recyclerView.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
        }
    }



}
