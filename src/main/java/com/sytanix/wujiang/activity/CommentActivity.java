/*
 * Shows a paged list of comments and their replies fetched from a web API, with pull-to-refresh,
 * loading more at the bottom of the list, posting a new comment through another screen, and
 * replying to an entry through a popup. All loading goes through getCommentList, which reads the
 * shared field currentPage: page 1 goes to the adapter's AddHeaderItem and any later page to
 * AddFooterItem. Pull-to-refresh and onResume reset the page to 1, and scrolling to the end
 * increments it. After each response, setEmptyNoData switches between the list and a placeholder
 * image using the adapter's item count minus one.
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

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.CommentItemAdapter;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.MessageInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.widget.ComtPopWindow;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    RelativeLayout commentRat;
    RelativeLayout backRat;
    SwipeRefreshLayout commentSrlt;
    RecyclerView commentRv;
    LinearLayoutManager mLinearLayoutManager;
    CommentItemAdapter commentItemAdapter;
    //当前页码
    int currentPage = 1;
    /**
     * Placeholder image that setEmptyNoData shows instead of commentRv when the count it receives
     * is 0.
     */
    private ImageView noDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Registers this screen in the application-wide activity list; onDestroy removes it again,
        // so the two calls must stay paired.
        MyApplication.activityList.add(this);
        // initViews must run before initListener, because the listeners are attached to
        // commentSrlt, commentRv, commentRat, backRat and commentItemAdapter, which stay null
        // until initViews has run.
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting to page 1 makes the reload take the AddHeaderItem branch in getCommentList
        // instead of appending another page.
        currentPage = 1;
        getCommentList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initPullRefresh() {
        commentSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before reloading page 1; the Handler is created on the UI thread,
                // so the reload also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getCommentList();
                    }
                }, 500);
            }
        });
    }


    /**
     * 添加自动加载更多
     */
    private void initLoadMoreListener() {
        commentRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped, the last visible position
                // is the adapter's last position, and no refresh is running. For example, if
                // getItemCount() returns 11, this fires once lastVisibleItem is 10.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItem + 1 == commentItemAdapter.getItemCount()
                        && !commentSrlt.isRefreshing()) {
                    commentItemAdapter.changeMoreStatus(CommentItemAdapter.PULLUP_LOAD_MORE);
                    // The page is incremented before the request because getCommentList reads
                    // currentPage to build its Page parameter.
                    currentPage += 1;
                    getCommentList();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because initViews installs a LinearLayoutManager on this list.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //获取最后一个可见view的位置
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 20 is the only one handled. The new comment is built locally from the
        // CONTENT extra, the current time and the user's name, with no replies, and is added to
        // the adapter without asking the server again. This relies on data and its extras being
        // present.
        if (20 == resultCode) {
            Date now = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String content = data.getExtras().getString("CONTENT");
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setGetChildMsgList(null);
            messageInfo.setContent(content);
            messageInfo.setCreateDate(dateFormat.format(now));
            messageInfo.setUserName(User.getInstance().getUserName());
            commentItemAdapter.addItem(messageInfo);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void initListener() {
        initPullRefresh();
        initLoadMoreListener();
        commentRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, SubmitCommectActivity.class);
                // Request code 0 is not checked; onActivityResult branches only on the result
                // code.
                startActivityForResult(intent, 0);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        commentItemAdapter.setClickCommect(new CommentItemAdapter.CommectBtnListener() {
            @Override
            public void clickCommect(final int position, final MessageInfo messageInfo) {
                // The popup is anchored to commentRv. Its text, together with the tapped entry's
                // id and adapter position, is passed to addDiscuss.
                ComtPopWindow.liveCommentEdit(CommentActivity.this, commentRv, new ComtPopWindow.LiveCommentResult() {
                    @Override
                    public void onResult(boolean isSubmit, String msg) {
                        addDiscuss(messageInfo.getId(), msg, position);
                    }
                });
            }
        });
    }

    /**
     * Posts a reply to comment mainId, sending the same id as both mainId and ParentId and passing
     * the user's sign in the ASPXAUTH header. Type 1 in the response updates the row at position
     * with the content, 401 shows the log-out dialog, and any other type toasts the server's
     * message.
     */
    public void addDiscuss(int mainId, final String content, final int position) {
        String url = "https://www.portal.example/WebApi/mobile/AddDiscuss?";
        Map<String, String> maps = new HashMap<>();
        maps.put("mainId", "" + mainId);
        maps.put("ParentId", "" + mainId);
        maps.put("Content", content);

        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder()
                .addParams(maps)
                .addHeads(head)
                .setUrl(url).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                // On transport failure the raw detail from HttpInfo is shown as the toast text.
                String result = info.getRetDetail();
                showToast(result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                // Any HTTP response body is parsed as HttpResult; its Type field, not the HTTP
                // status, decides the outcome.
                HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                if (401 == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(CommentActivity.this);
                } else if (httpResult.getType() == 1) {
                    commentItemAdapter.setItemCommect(position, content);
                } else {
                    ToastUtil.showToast(httpResult.getMessage());
                }
            }
        });
    }

    public void initViews() {
        noDataIv=(ImageView)findViewById(R.id.comment_noDataIv);
        commentRv = (RecyclerView) findViewById(R.id.commentRv);
        commentSrlt = (SwipeRefreshLayout) findViewById(R.id.commentSrlt);
        commentRat = (RelativeLayout) findViewById(R.id.commentRat);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        commentSrlt = (SwipeRefreshLayout) findViewById(R.id.commentSrlt);
        commentSrlt.setColorSchemeColors(Color.RED);
        commentRv = (RecyclerView) findViewById(R.id.commentRv);
        mLinearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        commentRv.setItemAnimator(new DefaultItemAnimator());
        commentRv.setLayoutManager(mLinearLayoutManager);
        // The adapter gets the application context, not this activity.
        commentItemAdapter = new CommentItemAdapter(getApplicationContext());
        commentRv.setAdapter(commentItemAdapter);
        // The footer starts without the load-more state, and the refresh spinner stays on until
        // the first response arrives.
        commentItemAdapter.changeMoreStatus(CommentItemAdapter.NO_LOAD_MORE);
        commentSrlt.setRefreshing(true);
    }

    public void loadDatas() {
        getCommentList();
    }

    /**
     * Requests page currentPage with 10 rows per page in descending order, sending the same
     * ASPXAUTH header as addDiscuss.
     */
    public void getCommentList() {
        String url = "https://www.portal.example/WebApi/mobile/DiscussList?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> maps = new HashMap<>();
        maps.put("Page", "" + currentPage);
        maps.put("Rows", "10");
        maps.put("Order", "desc");
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(head).
                        addParams(maps).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // The spinner is stopped before parsing, so it also stops when the
                        // response is a 401.
                        if (commentSrlt.isRefreshing()) {
                            commentSrlt.setRefreshing(false);
                        }
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        LogUtils.e("getCommentList", result);
                        // optString returns an empty string when Type is missing, so only an
                        // explicit "401" shows the log-out dialog; every other value is read as
                        // data.
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(CommentActivity.this);
                        } else {
                            // Each entry of Data.List carries its own List of replies. The replies
                            // are parsed separately and attached to the parsed entry at the same
                            // index i, so this assumes stringToList keeps the order and count of
                            // the JSON array.
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<MessageInfo> messageInfos = JsonUitl.stringToList(jsonArray.toString(), MessageInfo.class);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObjectChild = jsonArray.getJSONObject(i);
                                JSONArray jsonArrayChild = jsonObjectChild.getJSONArray("List");
                                List<MessageInfo> messageInfosChild = JsonUitl.stringToList(jsonArrayChild.toString(), MessageInfo.class);
                                messageInfos.get(i).setGetChildMsgList(messageInfosChild);
                            }
                            // Page 1 goes to AddHeaderItem and every later page to AddFooterItem.
                            // An empty later page also shows a toast saying all data has been
                            // loaded.
                            if (currentPage == 1) {
                                commentSrlt.setRefreshing(false);
                                commentItemAdapter.AddHeaderItem(messageInfos);
                            } else {
                                commentItemAdapter.AddFooterItem(messageInfos);
                                if (messageInfos.size() == 0) {
                                    commentItemAdapter.changeMoreStatus(CommentItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            // Every successful response leaves the footer in the no-load-more
                            // state, including pages that returned rows.
                            commentItemAdapter.changeMoreStatus(CommentItemAdapter.NO_LOAD_MORE);
                            // The adapter's count minus one is passed as the size. For example, a
                            // count of 1 gives 0 and shows noDataIv.
                            setEmptyNoData(commentRv,noDataIv,
                                    commentItemAdapter.getItemCount()-1);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        if (commentSrlt.isRefreshing()) {
                            commentSrlt.setRefreshing(false);
                        }
                        commentSrlt.setRefreshing(false);
                        showToast(info.getRetDetail());
                        setEmptyNoData(commentRv,noDataIv,
                                commentItemAdapter.getItemCount()-1);
                    }
                });
    }

    /**
     * 列表为空暂无数据
     * @param rv 列表
     * @param iv 暂无数据图片
     * @param size 数量
     */
    public void setEmptyNoData(RecyclerView rv,ImageView iv,int size){
        // Only exactly 0 shows the placeholder; any other value, including a negative one, shows
        // the list.
        if (0==size){
            rv.setVisibility(View.GONE);
            iv.setVisibility(View.VISIBLE);
        }else{
            rv.setVisibility(View.VISIBLE);
            iv.setVisibility(View.GONE);
        }
    }
}
