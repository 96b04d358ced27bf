/*
 * Shows a paged list of training classes in a RecyclerView and swaps it for a no-data image when
 * the list ends up empty. Every request goes through getPxList. Three things trigger it: a Pxevent
 * from EventBus that sets the type and join status and restarts at page 1, the host PxActivity's
 * pull-to-refresh callback, and a scroll listener that asks for the next page at the bottom. The
 * page number, type id and join status are fields shared by all three, so refresh and load-more
 * reuse whatever filter the last Pxevent set.
 */
package com.sytanix.wujiang.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.PxActivity;
import com.sytanix.wujiang.adapter.PxItemAdapter;
import com.sytanix.wujiang.bean.PxbInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.event.Pxevent;
import com.sytanix.wujiang.event.Screenevent;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 培训fragment
 */
public class PxFragment extends Fragment {
    private View view;
    /**
     * Sent as the Page parameter. A filter change or a refresh resets it to 1, and each load-more
     * raises it by one.
     */
    private int currentPage = 1;
    RecyclerView pxRv;
    PxItemAdapter pxItemAdapter;
    ImageView noDataIv;
    /**
     * Set by a cast in initViews, which throws ClassCastException if the fragment is hosted by any
     * other activity.
     */
    PxActivity pxActivity;
    /**
     * This and joinStatus stay 0 and null until the first Pxevent arrives, and refresh or
     * load-more send whatever values they hold.
     */
    int typeId;
    String joinStatus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept on the instance, so a later call reuses it instead of
        // inflating again. initViews still runs each time and builds a new adapter.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_px, container, false);
        }

        initViews();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListrener();
        // Registered here and unregistered in onDestroyView, so events reach the fragment only
        // while its view exists and listeners are set.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    //监听培训类别的改变
    public void onEventMainThread(Pxevent event) {
        // A new type or status replaces the stored filter and restarts paging at 1. No refresh
        // layout is passed, so there is no spinner to stop.
        typeId = event.getTypeId();
        currentPage = 1;
        joinStatus = event.getStatus();
        getPxList(currentPage, joinStatus, typeId, null);
    }

    //监听更多筛选是否显示
    public void onEventMainThread(Screenevent event){
        // Only events tagged "PxActivity" toggle the adapter's filter display, so Screenevents
        // meant for other screens leave this list alone.
        if(event.getType().equals("PxActivity")){
            pxItemAdapter.setIsShowScreen(event.isShow());
        }

    }

    @Override
    public void onStart() {
        super.onStart();


    }


    public void initViews() {
        noDataIv = (ImageView) view.findViewById(R.id.px_noDataIv);
        pxActivity = (PxActivity) getActivity();
        pxRv = (RecyclerView) view.findViewById(R.id.pxRv);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        pxRv.setItemAnimator(new DefaultItemAnimator());
        pxRv.setLayoutManager(mLinearLayoutManager);
        pxItemAdapter = new PxItemAdapter(getActivity());
        pxRv.setAdapter(pxItemAdapter);
        // The footer starts as NO_LOAD_MORE before any data arrives.
        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
    }


    public void initListrener() {
        // Pull-to-refresh in the activity reloads page 1 with the current filter. It passes its
        // layout so that onSuccess can stop the spinner.
        pxActivity.setPxRefresh(new PxActivity.PxRefreshListener() {
            @Override
            public void onPxRefresh(int position, SwipeRefreshLayout swipeRefreshLayout) {
                currentPage = 1;
                getPxList(currentPage, joinStatus, typeId, swipeRefreshLayout);

            }
        });

        initLoadMoreListener();
    }

    private void initLoadMoreListener() {
        pxRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;
            int lastDy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops, the last visible position is the
                // adapter's last item, and the last scroll step moved down by more than 5. For
                // example, with 11 items, lastVisibleItem 10 gives 10 + 1 == 11.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == pxItemAdapter.getItemCount() && lastDy > 5) {
                    pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                    // The page is advanced before the request, so getPxList receives the new
                    // number.
                    currentPage++;
                    getPxList(currentPage, joinStatus, typeId, null);
                }


            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Cached on every scroll step because onScrollStateChanged gets no delta or
                // position of its own.
                lastDy = dy;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }


    /**
     * Sends the user's sign as the ASPXAUTH header, plus TypeId, JoinStatus, Page and a fixed Rows
     * of 10 as parameters. Both callbacks update the shared adapter. swipeRefreshLayout is null
     * except for pull-to-refresh.
     */
    public void getPxList(final int page, String JoinStatus, int TypeId, final SwipeRefreshLayout swipeRefreshLayout) {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetTrainingClass?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("TypeId", TypeId + "");
        stringMap.put("JoinStatus", JoinStatus);
        stringMap.put("Page", page + "");
        stringMap.put("Rows", "10");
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
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        LogUtils.e("getPxList", result);
                        String type = jsonObject.optString("Type");
                        // A Type of "401" shows the logout dialog and leaves the list as it was.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(getActivity());
                        } else {
                            // Items come from Data.List. getJSONObject and getJSONArray throw a
                            // JSONException if either key is missing.
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                            // Page 1 goes through AddHeaderItem and later pages through
                            // AddFooterItem. An empty later page marks the end and shows the "all
                            // data loaded" toast.
                            if (page == 1) {
                                pxItemAdapter.AddHeaderItem(pxbInfos);
                            } else {
                                pxItemAdapter.AddFooterItem(pxbInfos);
                                if (pxbInfos.size() == 0) {
                                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                                    Toast.makeText(getActivity(), "数据已加载完毕", Toast.LENGTH_SHORT).show();
                                }
                            }
                            // Every parsed response ends with the footer status set to
                            // NO_LOAD_MORE, whatever branch ran above.
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            // The count passed is one less than the adapter's, so an adapter
                            // reporting 1 item gives 0 and shows the no-data image.
                            setEmptyNoData(pxRv, noDataIv, (pxItemAdapter.getItemCount() - 1));

                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        Log.e("getPxList", info.getRetDetail());
                        // A failure only logs, then re-runs the empty check on what the adapter
                        // already holds.
                        setEmptyNoData(pxRv, noDataIv, (pxItemAdapter.getItemCount() - 1));
                    }
                });
    }

    /**
     * A count of exactly 0 hides the list and shows the image. Any other value, negative included,
     * does the reverse.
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
