/*
 * Shows a ranking of areas by credit in a fragment. The view is inflated once and reused, and
 * initViews binds the list, its adapter and the empty-state image. Once the activity exists, a
 * POST request asks for RankType 3 with TotalCount 20. On the JSON reply, a Type of "401" opens a
 * logout dialog; any other reply fills the adapter. After filling the adapter, and on failure too,
 * setEmptyNoData chooses between the list and the image.
 */
package com.sytanix.wujiang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupRankFragment extends Fragment {

    /**
     * Kept across onCreateView calls and inflated only while null, so a returning fragment reuses
     * the same view tree.
     */
    private View view;
    private TextView tv_score, tv_stu;
    RecyclerView rankRv;
    RankItemAdapter rankItemAdapter;
    private ImageView noDataIv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_rank, container, false);
        }
        // Runs on every onCreateView, so each call binds a fresh adapter to the reused
        // RecyclerView.
        initViews();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has run initViews, so the callbacks find rankRv,
        // noDataIv and the adapter already set.
        loadDatas();
    }

    public void initViews() {
        noDataIv=(ImageView)view.findViewById(R.id.Rank_noDataIv);
        rankRv = (RecyclerView) view.findViewById(R.id.rankRv);
        rankRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rankItemAdapter = new RankItemAdapter(getActivity());
        rankRv.setAdapter(rankItemAdapter);
        tv_stu = (TextView) view.findViewById(R.id.tv_stu);
        tv_score = (TextView) view.findViewById(R.id.tv_score);
        // Column headers are set in code for this ranking: area and credit.
        tv_stu.setText("地区");
        tv_score.setText("学分");
    }

    public void loadDatas() {
        getRankList();
    }

    /**
     * @Description:区县排行，RankType:3区县。
     */
    public void getRankList() {
        String url = "https://rank-host.example/WebApi/mobile/GetRankInfoList?";
        Map<String, String> map = new HashMap();
        // The user's sign travels as the ASPXAUTH header on the request.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        params.put("RankType", "3");
        params.put("TotalCount", "20");
        // The request runs asynchronously, and one of the two callbacks below handles its outcome.
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(params).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                Log.e("getRankList", info.getRetDetail());
                String type = jsonObject.optString("Type");
                // A "401" reply only shows the logout dialog; the list and the empty-state view
                // are left as they were.
                if("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(getActivity());
                }else{
                    // Data.List must exist, since getJSONObject and getJSONArray throw otherwise
                    // and onSuccess exits before the adapter changes.
                    JSONArray jsonArray= jsonObject.getJSONObject("Data").getJSONArray("List");
                    List<RankInfo> rankInfos= JsonUitl.stringToList(jsonArray.toString(),RankInfo.class);
                    Log.e("getRankList",rankInfos.size()+"===");
                    rankItemAdapter.AddHeaderItem(rankInfos);
                    setEmptyNoData(rankRv,noDataIv, rankItemAdapter.getItemCount());
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                Log.e("getRankList", info.getRetDetail());
                // On failure, the visibility depends on what the adapter already holds, so earlier
                // rows stay shown.
                setEmptyNoData(rankRv,noDataIv, rankItemAdapter.getItemCount());
            }
        });
    }

    /**
     * @method:setEmptyNoData,判断是否有数据.
     */
    public void setEmptyNoData(RecyclerView recyclerView, ImageView noDataIv, int itemCount) {
        // A count of 0 hides the list and shows the image; any other count does the reverse.
        if (itemCount == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataIv.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataIv.setVisibility(View.GONE);
        }
    }
}
