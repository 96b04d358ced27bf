/*
 * Implements a search screen whose intent extra picks one of seven result kinds, and binds a
 * matching adapter either to the linear list searchRv or to the two-column grid
 * search_production_RV. The search button, pull-to-refresh and scrolling to the bottom all lead to
 * one per-kind request method. Each request POSTs the keyword and a page number with the user's
 * sign in a header, then parses the JSON reply in its callback. The shared fields indexPage and
 * isLoadingMore carry paging state across these paths: search and refresh reset the page to 1,
 * load-more increments it, and callbacks step it back when a later page is empty or fails. Page 1
 * goes to AddHeaderItem and later pages to AddFooterItem, while a reply whose Type is "401" opens
 * the logout dialog instead.
 */
package com.sytanix.wujiang.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.BookSearchItemAdapter;
import com.sytanix.wujiang.adapter.CourseFragmentAdapter;
import com.sytanix.wujiang.adapter.CourseItemAdapter;
import com.sytanix.wujiang.adapter.ExamItemAdapter;
import com.sytanix.wujiang.adapter.InfoItemAdapter;
import com.sytanix.wujiang.adapter.ProductionAdapter;
import com.sytanix.wujiang.adapter.PxItemAdapter;
import com.sytanix.wujiang.bean.ArticleInfo;
import com.sytanix.wujiang.bean.BookInfo;
import com.sytanix.wujiang.bean.CourseChannelBean;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.ExamListInfo;
import com.sytanix.wujiang.bean.ProductionBean;
import com.sytanix.wujiang.bean.PxbInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.present.CoursePresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ProgressDlgUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 搜索页
 */
public class SearchActivity extends BaseActivity implements ChnnelCallBack.CourseCallBack {
    //搜索结果列表数据适配器
    InfoItemAdapter infoItemAdapter;
    PxItemAdapter pxItemAdapter;
    ExamItemAdapter examItemAdapter;
    CourseFragmentAdapter mCourseFragmentAdapter;
    BookSearchItemAdapter bookSearchItemAdapter;
    CourseItemAdapter courseItemAdapter;
    ProductionAdapter productionAdapter;
    /**
     * Presenter handed to the course-fragment adapter; this activity is passed to it as the course
     * callback, whose three methods at the end of the class are empty.
     */
    CoursePresenter mCoursepresent;
    /**
     * Shared by every search kind and by search, refresh and load-more, so each entry point sets
     * or adjusts it before a request and the callbacks read it to decide between first and later
     * pages.
     */
    private int indexPage = 1; //索引页
    /**
     * Set true just before a next-page request (in loadType and the production scroll listener)
     * and set false at the start of every callback, so a second next-page request is not sent
     * while one is still pending.
     */
    private boolean isLoadingMore = false; //上拉加载的请求还未返回
    /**
     * Dismissed by every success and failure callback, so it must be non-null before any request
     * can start; search() replaces it with the dialog returned by ProgressDlgUtil.showPD.
     */
    ProgressDialog pd;
    /**
     * Read once from the intent in onCreate and compared with equals in every dispatch chain,
     * which makes it choose the adapter, the request method and the scroll logic.
     */
    String searchType;
    /**
     * Refresh wrapper used by the six list-based kinds; its callbacks stop its spinner with
     * setRefreshing(false).
     */
    SwipeRefreshLayout searchSrlt;
    /**
     * Refresh wrapper used only by the production kind, which keeps its own refresh and load-more
     * listeners.
     */
    SwipeRefreshLayout searchproductionSrlt;
    /**
     * Hidden until the first accepted search, when search() makes it visible.
     */
    private View search_View;
    //提示暂无查询数据imageView
    ImageView noDataIv;
    //搜索按钮
    Button searchBtn;
    //搜索输入框
    EditText searchContentEt;
    //搜索结果列表
    RecyclerView searchRv;
    /**
     * Grid list for production results, shown only when the search type is "production".
     */
    RecyclerView search_production_RV;
    //清空搜索框区域
    RelativeLayout clearRat;
    //返回按钮所在区域
    RelativeLayout searchBackRat;
    //用于隐藏软键盘
    private InputMethodManager mInputMethodManager;

    /**
     * Builds the views and listeners first, then reads the search type, shows either the list pair
     * or the grid pair, and creates only the adapter that type needs, leaving the other adapter
     * fields null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Registers this screen in the application-wide list; onDestroy removes it again so the
        // list does not keep finished instances.
        MyApplication.activityList.add(this);
        // Passes this activity both as context and as the CourseCallBack listener that receives
        // the presenter's responses.
        mCoursepresent = new CoursePresenter(this, this);
        initViews();
        initListener();
        // The key must match "SRARCH_TYPE" exactly as written; if the value matches none of the
        // seven names below, no adapter is created and no branch sets visibility.
        searchType = getIntent().getStringExtra("SRARCH_TYPE");
        // The first six kinds share one layout (searchSrlt and searchRv visible, the production
        // pair gone) and differ only in the adapter they create.
        if (searchType.equals("information")) {
            searchSrlt.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.VISIBLE);
            searchproductionSrlt.setVisibility(View.GONE);
            search_production_RV.setVisibility(View.GONE);
            infoItemAdapter = new InfoItemAdapter(this);
            // Each adapter starts in the NO_LOAD_MORE state; the scroll listener switches it to
            // PULLUP_LOAD_MORE only when the user reaches the end of the list.
            infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);
            searchRv.setAdapter(infoItemAdapter);
        } else if (searchType.equals("CourseFragment")) {
            searchSrlt.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.VISIBLE);
            searchproductionSrlt.setVisibility(View.GONE);
            search_production_RV.setVisibility(View.GONE);
            mCourseFragmentAdapter = new CourseFragmentAdapter(this);
            // Only the course-fragment adapter receives the presenter, which it can use to issue
            // course requests whose answers come back to this activity.
            mCourseFragmentAdapter.setCoursePresenter(mCoursepresent);
            mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
            searchRv.setAdapter(mCourseFragmentAdapter);
        } else if (searchType.equals("bookList")) {
            searchSrlt.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.VISIBLE);
            searchproductionSrlt.setVisibility(View.GONE);
            search_production_RV.setVisibility(View.GONE);
            bookSearchItemAdapter = new BookSearchItemAdapter(this);
            bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
            searchRv.setAdapter(bookSearchItemAdapter);
        } else if (searchType.equals("exam")) {
            searchSrlt.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.VISIBLE);
            searchproductionSrlt.setVisibility(View.GONE);
            search_production_RV.setVisibility(View.GONE);
            examItemAdapter = new ExamItemAdapter(this);
            searchRv.setAdapter(examItemAdapter);
            examItemAdapter.changeMoreStatus(ExamItemAdapter.NO_LOAD_MORE);
        } else if (searchType.equals("px")) {
            searchSrlt.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.VISIBLE);
            searchproductionSrlt.setVisibility(View.GONE);
            search_production_RV.setVisibility(View.GONE);
            pxItemAdapter = new PxItemAdapter(this);
            searchRv.setAdapter(pxItemAdapter);
            pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
        } else if (searchType.equals("myCourse")) {
            searchSrlt.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.VISIBLE);
            searchproductionSrlt.setVisibility(View.GONE);
            search_production_RV.setVisibility(View.GONE);
            courseItemAdapter = new CourseItemAdapter(this);
            searchRv.setAdapter(courseItemAdapter);
            courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
        } else if (searchType.equals("production")) {
            searchSrlt.setVisibility(View.GONE);
            searchRv.setVisibility(View.GONE);
            searchproductionSrlt.setVisibility(View.VISIBLE);
            search_production_RV.setVisibility(View.VISIBLE);
            productionAdapter = new ProductionAdapter(this);
            // Attached to search_production_RV, whose item decoration in initViews reads
            // productionAdapter; only this branch gives that view an adapter, so the decoration
            // never runs while productionAdapter is null.
            search_production_RV.setAdapter(productionAdapter);
            productionAdapter.changeMoreStatus(ProductionAdapter.NO_LOAD_MORE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the add in onCreate.
        MyApplication.activityList.remove(this);
    }

    /**
     * Requests one page of courses matching content, with the channel fixed to "0" and ten rows
     * per page; the result is handled asynchronously in the callback below.
     */
    public void getCourseList(String content, int page) {
        String url = "https://www.learning.example/WebApi/mobile/GetCourseInfoList?";
        Map<String, String> map = new HashMap<>();
        // Every request sends the current user's sign under the ASPXAUTH header; the "" + prefix
        // turns a null sign into the text "null" instead of a null header value.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> map1 = new HashMap<>();
        map1.put("ChannelId", "0");
        map1.put("Keyword", content);
        map1.put("Page", "" + page);
        map1.put("Rows", "10");

        // doPostAsync returns at once; the rest of the work happens in onSuccess or onFailure when
        // the server answers.
        OkHttpUtil.Builder().setCacheType(2).build(this)
                .doPostAsync(
                        HttpInfo.Builder().addHeads(map).setUrl(url).addParams(map1).build(), new Callback() {
                            @Override
                            public void onSuccess(HttpInfo info) throws IOException, Exception {
                                // Dismissing the dialog, clearing isLoadingMore and stopping the
                                // spinner come before parsing, so they still happen when the reply
                                // is a "401" or when parsing throws further down.
                                pd.dismiss();
                                isLoadingMore = false;
                                searchSrlt.setRefreshing(false);
                                String result = info.getRetDetail();
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // optString returns an empty string when Type is absent, so only
                                // an explicit "401" takes the logout path and anything else is
                                // parsed as data.
                                if ("401".equals(type)) {
                                    DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                                } else {
                                    // getJSONObject and getJSONArray throw JSONException when Data
                                    // or List is missing, which propagates out of onSuccess before
                                    // the adapter is touched.
                                    JSONObject jo = jsonObject.getJSONObject("Data");
                                    JSONArray jsonArray = jo.getJSONArray("List");
                                    List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                                    // Checks the field, not the page argument; a search or refresh
                                    // has set it to 1, while a load-more has already incremented
                                    // it.
                                    if (indexPage == 1) {
                                        mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                                    } else {
                                        mCourseFragmentAdapter.AddFooterItem(courseInfos);
                                        // An empty later page marks the end of the results: for
                                        // example, after page 3 comes back empty, indexPage goes
                                        // from 3 back to 2, so the next scroll to the bottom asks
                                        // for page 3 again.
                                        if (courseInfos.size() == 0) {
                                            indexPage--; //没有这一页，下次还请求它
                                            mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                            showToast("数据已加载完毕");
                                        }
                                    }
                                    // Every handled reply leaves the adapter in NO_LOAD_MORE,
                                    // hiding the pull-up state set by the scroll listener.
                                    mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                    // Chooses between the no-data image and the list, based on the
                                    // adapter's item count after the new rows were added.
                                    setNoEmptyData(mCourseFragmentAdapter);
                                }
                            }

                            @Override
                            public void onFailure(HttpInfo info) throws IOException {
                                pd.dismiss();
                                isLoadingMore = false;
                                // Only later pages are rolled back; a failed page 1 keeps
                                // indexPage at 1. Example: a failed load-more of page 4 leaves
                                // indexPage at 3, so the next attempt asks for page 4 again.
                                if (indexPage > 1) {
                                    indexPage--; //这一页没有加载到，下次重新请求
                                }
                                setNoEmptyData(mCourseFragmentAdapter);
                                mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.NO_LOAD_MORE);
                                searchSrlt.setRefreshing(false);
                            }
                        });
    }

    /**
     * Same flow as getCourseList but for the user's own courses, with Finish sent as the fixed
     * string "2" and no channel parameter.
     */
    public void getMyCourseRequest(String content, int page) {
        String url = "https://www.learning.example/WebApi/mobile/GetUserCourseInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> map1 = new HashMap<>();
        map1.put("Keyword", content);
        map1.put("Finish", "2");
        map1.put("Page", "" + page);
        map1.put("Rows", "10");

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(map1).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        pd.dismiss();
                        isLoadingMore = false;
                        searchSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                        } else {
                            JSONObject jo = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jo.getJSONArray("List");
                            List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            // Writes the parsed list to the error log under the tag "courseInfos"
                            // on every successful reply.
                            Log.e("courseInfos", courseInfos.toString());
                            if (indexPage == 1) {
                                courseItemAdapter.AddHeaderItem(courseInfos);
                            } else {
                                courseItemAdapter.AddFooterItem(courseInfos);
                                if (courseInfos.size() == 0) {
                                    indexPage--; //没有这一页，下次还请求它
                                    courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                            setNoEmptyData(courseItemAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        isLoadingMore = false;
                        if (indexPage > 1) {
                            indexPage--; //这一页没有加载到，下次重新请求
                        }
                        searchSrlt.setRefreshing(false);
                        courseItemAdapter.changeMoreStatus(CourseItemAdapter.NO_LOAD_MORE);
                        setNoEmptyData(courseItemAdapter);
                        // Unlike getCourseList, this failure path also shows the failure detail
                        // from HttpInfo as a toast.
                        showToast(info.getRetDetail());
                    }
                });

    }

    /**
     * Requests articles for the information kind; this endpoint takes lowercase "page" and
     * "pageCount" instead of the "Page"/"Rows" pair used by the course endpoints.
     */
    public void getInformationList(String content, int page) {
        String url = "https://www.learning.example/WebApi/mobile/GetArticleInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> map1 = new HashMap<>();
        map1.put("Keyword", content);
        map1.put("pageCount", "10");
        map1.put("page", "" + page);

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(map1).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        pd.dismiss();
                        isLoadingMore = false;
                        searchSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                        } else {
                            JSONObject jo = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jo.getJSONArray("List");
                            List<ArticleInfo> articleInfos = JsonUitl.stringToList(jsonArray.toString(), ArticleInfo.class);
                            if (indexPage == 1) {
                                infoItemAdapter.AddHeaderItem(articleInfos);
                            } else {
                                infoItemAdapter.AddFooterItem(articleInfos);
                                if (articleInfos.size() == 0) {
                                    indexPage--; //没有这一页，下次还请求它
                                    infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);
                            setNoEmptyData(infoItemAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        isLoadingMore = false;
                        if (indexPage > 1) {
                            indexPage--; //这一页没有加载到，下次重新请求
                        }
                        searchSrlt.setRefreshing(false);
                        infoItemAdapter.changeMoreStatus(InfoItemAdapter.NO_LOAD_MORE);
                        setNoEmptyData(infoItemAdapter);
                        // The failure detail text is shown directly as the toast message.
                        showToast(info.getRetDetail());
                    }
                });
    }

    /**
     * Toggles between noDataIv and searchRv, whichever adapter is passed. An item count of exactly
     * 1 counts as empty: with a count of 1, 1 - 1 = 0 shows the image and hides the list, while a
     * count of 0 gives -1 and leaves the list visible.
     */
    public void setNoEmptyData(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        if (adapter.getItemCount() - 1 == 0) {
            noDataIv.setVisibility(View.VISIBLE);
            searchRv.setVisibility(View.GONE);
        } else {
            noDataIv.setVisibility(View.GONE);
            searchRv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 查询图书
     */
    public void getBookList(String content, int page) {
        // Requests books; same paging, parameter names and callback pattern as getInformationList,
        // with extra logging of the keyword and of the raw reply.
        String url = "https://www.learning.example/WebApi/mobile/GetBookInfoList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        Map<String, String> map1 = new HashMap<>();
        map1.put("Keyword", content);
        map1.put("pageCount", "10");
        map1.put("page", "" + page);
        // Logs the keyword under the tag "eeeeeee" before each request.
        LogUtils.e("eeeeeee", "" + content);
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(map1).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        // This callback stops the spinner before dismissing the dialog; the order
                        // does not affect the result, since neither call depends on the other.
                        searchSrlt.setRefreshing(false);
                        pd.dismiss();
                        isLoadingMore = false;
                        String result = info.getRetDetail();
                        LogUtils.e("eeeeeee", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                        } else {
                            JSONObject jo = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jo.getJSONArray("List");
                            List<BookInfo> bookLists = JsonUitl.stringToList(jsonArray.toString(), BookInfo.class);
                            // Only this kind checks the converted list for null before using it; a
                            // null list skips both adapter calls but still resets the more status
                            // and the empty view below.
                            if (bookLists != null) {
                                if (indexPage == 1) {
                                    bookSearchItemAdapter.AddHeaderItem(bookLists);
                                } else {
                                    bookSearchItemAdapter.AddFooterItem(bookLists);
                                    if (bookLists.size() == 0) {
                                        indexPage--; //没有这一页，下次还请求它
                                        bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
                                        showToast("数据已加载完毕");
                                    }
                                }
                            }
                            bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
                            setNoEmptyData(bookSearchItemAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        isLoadingMore = false;
                        if (indexPage > 1) {
                            indexPage--; //这一页没有加载到，下次重新请求
                        }
                        // On failure, the book adapter is reset to NO_LOAD_MORE and the detail is
                        // toasted, without changing the no-data image.
                        searchSrlt.setRefreshing(false);
                        bookSearchItemAdapter.changeMoreStatus(BookSearchItemAdapter.NO_LOAD_MORE);
                        showToast(info.getRetDetail());
                    }
                });
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Kept so search() can hide the soft keyboard from the input field's window token.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Replaced by the dialog from ProgressDlgUtil.showPD on each accepted search.
        pd = new ProgressDialog(this); //未点搜索就下拉刷新时，请求的回调也要关闭它
        searchSrlt = (SwipeRefreshLayout) findViewById(R.id.searchSrlt);
        // Both refresh wrappers use a red spinner.
        searchSrlt.setColorSchemeColors(Color.RED);
        searchproductionSrlt = (SwipeRefreshLayout) findViewById(R.id.searchproductionSrlt);
        searchproductionSrlt.setColorSchemeColors(Color.RED);
        search_View = findViewById(R.id.search_View);
        noDataIv = (ImageView) findViewById(R.id.noDataIv);
        searchBtn = (Button) findViewById(R.id.searchBtn);
        searchContentEt = (EditText) findViewById(R.id.searchContentEt);
        searchRv = (RecyclerView) findViewById(R.id.searchRv);
        search_production_RV = (RecyclerView) findViewById(R.id.search_production_RV);
        clearRat = (RelativeLayout) findViewById(R.id.clearRat);
        searchBackRat = (RelativeLayout) findViewById(R.id.searchBackRat);
        // searchRv keeps a vertical linear layout, which the scroll listener casts to
        // LinearLayoutManager.
        searchRv.setLayoutManager(new LinearLayoutManager(this));
        // This linear manager is immediately replaced by the two-column grid two lines below, so
        // the grid is what the production list uses.
        search_production_RV.setLayoutManager(new LinearLayoutManager(this));
        GridLayoutManager lm = new GridLayoutManager(this, 2);
        search_production_RV.setLayoutManager(lm);
        // Spacing for the production grid: rows whose view type is 1 get only a 10-pixel bottom
        // gap, while every other row gets 10 pixels on all four sides.
        search_production_RV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Uses the adapter position from the child's layout params so the view type is
                // looked up for the item this child is bound to.
                int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
                if (productionAdapter.getItemViewType(position) == 1) {
                    outRect.set(0, 0, 0, 10);
                } else {
                    outRect.set(10, 10, 10, 10);
                }
            }
        });
    }

    /**
     * 初始化控件监听
     */
    public void initListener() {
        //查询输入框监听
        searchContentEt.addTextChangedListener(new TextWatcher() {
            // Only onTextChanged is needed; the other two TextWatcher methods are left empty.
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Clearing the field empties the current kind's results and hides the no-data
                // image; the null checks keep this safe for kinds whose adapter was not created.
                if (charSequence.length() == 0) {
                    if (searchType.equals("information")) {
                        if (infoItemAdapter != null) {
                            infoItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("CourseFragment")) {
                        if (mCourseFragmentAdapter != null) {
                            mCourseFragmentAdapter.clearItems();
                        }
                    } else if (searchType.equals("bookList")) {
                        if (bookSearchItemAdapter != null) {
                            bookSearchItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("exam")) {
                        if (examItemAdapter != null) {
                            examItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("px")) {
                        if (pxItemAdapter != null) {
                            pxItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("myCourse")) {
                        if (courseItemAdapter != null) {
                            courseItemAdapter.clearItems();
                        }
                    } else if (searchType.equals("production")) {
                        if (productionAdapter != null) {
                            productionAdapter.clearItems();
                        }
                    }
                    // Runs for every kind once the text is empty, so a cleared field never leaves
                    // the no-data image showing.
                    noDataIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //后退按钮监听
        searchBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the screen; onDestroy then removes it from the application's activity
                // list.
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        // Refresh and load-more listeners are wired here, after the views from initViews exist.
        initPullRefresh();

        initLoadMoreListener();
    }

    /**
     * 查询方法
     */
    public void search() {
        // Entry point for a new search: it checks the keyword, resets paging to page 1, shows the
        // progress dialog and dispatches to the request for the current kind.
        String content = searchContentEt.getText().toString();
        // TextUtils.isEmpty rejects an empty field with a toast, so no request is sent and paging
        // state stays as it was.
        if (TextUtils.isEmpty(content)) {
            showToast("请输入搜索内容");
        } else {
            // Hides the soft keyboard only when the input method manager reports itself active.
            if (mInputMethodManager.isActive()) {
                //隐藏软键盘
                mInputMethodManager.hideSoftInputFromWindow(searchContentEt.getWindowToken(), 0);
            }
            // Resetting to 1 makes the callback treat the reply as a first page and route it to
            // AddHeaderItem.
            indexPage = 1;
            search_View.setVisibility(View.VISIBLE);
            // Replaces pd with the dialog shown by ProgressDlgUtil.showPD; all callbacks dismiss
            // whichever dialog pd holds when they run.
            pd = ProgressDlgUtil.showPD(this, "正在搜索...");
            // Same dispatch as getList, plus the production branch, which getList does not cover.
            if (searchType.equals("information")) {
                getInformationList(content, indexPage);
            } else if (searchType.equals("CourseFragment")) {
                getCourseList(content, indexPage);
            } else if (searchType.equals("bookList")) {
                getBookList(content, indexPage);
            } else if (searchType.equals("exam")) {
                getExamList(content, indexPage);
            } else if (searchType.equals("px")) {
                getPxList(content, indexPage);
            } else if (searchType.equals("myCourse")) {
                getMyCourseRequest(content, indexPage);
            } else if (searchType.equals("production")) {
                getProductionInfoList(content, indexPage);
            }
        }

    }

    /**
     * Requests exams; this reply carries the list directly in Data as an array rather than in
     * Data.List.
     */
    public void getExamList(String content, int page) {
        String url = "https://www.learning.example/WebApi/mobile/GetExamList?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> map1 = new HashMap<>();
        map1.put("Keyword", content);
        map1.put("pageCount", "10");
        map1.put("page", "" + page);

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(map1).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        pd.dismiss();
                        isLoadingMore = false;
                        searchSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        // Logs the raw exam reply under the tag "getExamList".
                        LogUtils.e("getExamList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                        } else {
                            // getJSONArray on "Data" throws JSONException if Data is an object or
                            // absent.
                            JSONArray jsonArray = jsonObject.getJSONArray("Data");
                            List<ExamListInfo> examListInfos = JsonUitl.stringToList(jsonArray.toString(), ExamListInfo.class);
                            if (indexPage == 1) {
                                examItemAdapter.AddHeaderItem(examListInfos);
                            } else {
                                examItemAdapter.AddFooterItem(examListInfos);
                                if (examListInfos.size() == 0) {
                                    indexPage--; //没有这一页，下次还请求它
                                    examItemAdapter.changeMoreStatus(ExamItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            // For exams, only the empty-later-page case switches the adapter to
                            // NO_LOAD_MORE before the empty-view check.
                            setNoEmptyData(examItemAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        isLoadingMore = false;
                        if (indexPage > 1) {
                            indexPage--; //这一页没有加载到，下次重新请求
                        }
                        // A failed exam request only resets paging and the spinner; the adapter
                        // and the no-data image are left as they were.
                        searchSrlt.setRefreshing(false);
                    }
                });
    }

    /**
     * Requests training classes; the keyword is sent under "TrainName" rather than "Keyword".
     */
    public void getPxList(String content, int page) {
        String url = "https://www.learning.example/WebApi/mobile/GetTrainingClass?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> map1 = new HashMap<>();
        map1.put("TrainName", content);
        map1.put("pageCount", "10");
        map1.put("page", "" + page);

        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(map).addParams(map1).build(), new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        pd.dismiss();
                        isLoadingMore = false;
                        searchSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                        } else {
                            JSONObject jo = jsonObject.getJSONObject("Data");
                            JSONArray jsonArray = jo.getJSONArray("List");
                            List<PxbInfo> pxbInfos = JsonUitl.stringToList(jsonArray.toString(), PxbInfo.class);
                            // Page 1 goes to AddHeaderItem; an empty later page rolls indexPage
                            // back by one and reports that all data has been loaded.
                            if (indexPage == 1) {
                                pxItemAdapter.AddHeaderItem(pxbInfos);
                            } else {
                                pxItemAdapter.AddFooterItem(pxbInfos);
                                if (pxbInfos.size() == 0) {
                                    indexPage--; //没有这一页，下次还请求它
                                    pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                            setNoEmptyData(pxItemAdapter);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        isLoadingMore = false;
                        if (indexPage > 1) {
                            indexPage--; //这一页没有加载到，下次重新请求
                        }
                        searchSrlt.setRefreshing(false);
                        pxItemAdapter.changeMoreStatus(PxItemAdapter.NO_LOAD_MORE);
                        setNoEmptyData(pxItemAdapter);
                    }
                });
    }

    /**
     * 查询作品列表
     */
    private void getProductionInfoList(String Keyword, int indexPage) {
        // Requests one page of productions. The parameter indexPage shadows the field, so plain
        // indexPage below means the page this request asked for, while
        // SearchActivity.this.indexPage is the shared paging field.
        String url = "https://www.learning.example/WebApi/mobile/GetProductionInfoList?";
        final Map<String, String> params = new HashMap<>();
        // Category and time filters are sent blank on every request; only Keyword, Page and Rows
        // vary.
        params.put("CategoryId", "");
        params.put("CategoryCode", "");
        params.put("Keyword", Keyword);
        params.put("Page", "" + indexPage);
        params.put("Rows", "10");
        params.put("StartTime", "");
        params.put("EndTime", "");
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().setCacheType(2).build(this).
                doPostAsync(HttpInfo.Builder().addHeads(map).setUrl(url).addParams(params).build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        pd.dismiss();
                        isLoadingMore = false;
                        // Rolls back the shared field, not the parameter, so the next load-more
                        // asks again for the page that failed.
                        if (SearchActivity.this.indexPage > 1) {
                            SearchActivity.this.indexPage--; //这一页没有加载到，下次重新请求
                        }
                        // Only the production wrapper's spinner is stopped here; searchSrlt
                        // belongs to the other kinds.
                        searchproductionSrlt.setRefreshing(false);
                        String result = info.getRetDetail();
                        LogUtils.e("getProductionInfo", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        pd.dismiss();
                        isLoadingMore = false;
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(SearchActivity.this);
                        } else {
                            JSONObject jo = jsonObject.getJSONObject("Data");
                            // optJSONArray returns null when List is missing or not an array, in
                            // which case toString throws before the list is parsed.
                            LogUtils.e("jsonArray", jo.optJSONArray("List").toString());
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic type
                            // List<ProductionBean>, so Gson builds a list of beans instead of raw
                            // maps.
                            Type type1 = new TypeToken<List<ProductionBean>>() {
                            }.getType();
                            List<ProductionBean> productionLists = gson.fromJson(jo.get("List").toString(), type1);
                            // Tests the page argument of this call, so a refresh or search that
                            // asked for page 1 goes to AddHeaderItem even if the shared field has
                            // since changed.
                            if (indexPage == 1) {
                                // On this success path the production spinner is stopped only for
                                // page 1, the only path that refresh takes.
                                searchproductionSrlt.setRefreshing(false);
                                productionAdapter.AddHeaderItem(productionLists);
                            } else {
                                productionAdapter.AddFooterItem(productionLists);
                                if (productionLists.size() == 0) {
                                    // The guard keeps the shared field at 1 or more, even if it
                                    // was already reset while this later-page request was in
                                    // flight.
                                    if (SearchActivity.this.indexPage > 1) {
                                        SearchActivity.this.indexPage--; //没有这一页，下次还请求它
                                    }
                                    productionAdapter.changeMoreStatus(ProductionAdapter.NO_LOAD_MORE);
                                    showToast("数据已加载完毕");
                                }
                            }
                            productionAdapter.changeMoreStatus(ProductionAdapter.NO_LOAD_MORE);
                            setNoEmptyData(productionAdapter);
                        }
                    }
                });
    }

    /**
     * 初始化下拉刷新监听
     */
    public void initPullRefresh() {
        // Both refresh listeners wait 500 ms through a Handler on the current thread, then reset
        // paging and request page 1 with the current text, without showing a new progress dialog.
        searchSrlt.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {   //使用handler的postDelayed实现延时
                            @Override
                            public void run() {
                                indexPage = 1;
                                // getList has no production branch, so this listener covers only
                                // the six list kinds; the production wrapper has its own listener
                                // below.
                                getList(searchContentEt.getText().toString(), indexPage);
                            }
                        }, 500);
                    }
                }
        );
        // Refresh for the production grid calls getProductionInfoList directly, because getList
        // does not dispatch that kind.
        searchproductionSrlt.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        new Handler().postDelayed(new Runnable() {   //使用handler的postDelayed实现延时
                            @Override
                            public void run() {
                                indexPage = 1;
                                getProductionInfoList(searchContentEt.getText().toString(), indexPage);
                            }
                        }, 500);
                    }
                });
    }

    //滑动到底部时加载更多
    private void initLoadMoreListener() {
        // Each listener tracks the last visible position in onScrolled and checks for the end of
        // the list when scrolling stops, requesting the next page through loadType.
        searchRv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll callback and read when the scroll state changes.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (searchType.equals("information")) {
                    // A next page is requested only when scrolling has stopped, the last visible
                    // position is the adapter's last one and no refresh is running. Example: with
                    // 11 items, last visible position 10 gives 10 + 1 = 11, which matches the
                    // count.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem + 1 == infoItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        infoItemAdapter.changeMoreStatus(InfoItemAdapter.PULLUP_LOAD_MORE);
                        loadType(lastVisibleItem, newState, infoItemAdapter);
                    }
                } else if (searchType.equals("CourseFragment")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem + 1 == mCourseFragmentAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        mCourseFragmentAdapter.changeMoreStatus(CourseFragmentAdapter.PULLUP_LOAD_MORE);
                        loadType(lastVisibleItem, newState, mCourseFragmentAdapter);
                    }
                } else if (searchType.equals("bookList")) {
                    // The book branch calls loadType without first switching the adapter to
                    // PULLUP_LOAD_MORE.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem + 1 == bookSearchItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        loadType(lastVisibleItem, newState, bookSearchItemAdapter);
                    }
                } else if (searchType.equals("exam")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem + 1 == examItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        examItemAdapter.changeMoreStatus(ExamItemAdapter.PULLUP_LOAD_MORE);
                        loadType(lastVisibleItem, newState, examItemAdapter);
                    }
                } else if (searchType.equals("px")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem + 1 == pxItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        pxItemAdapter.changeMoreStatus(PxItemAdapter.PULLUP_LOAD_MORE);
                        loadType(lastVisibleItem, newState, pxItemAdapter);
                    }
                } else if (searchType.equals("myCourse")) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                            lastVisibleItem + 1 == courseItemAdapter.getItemCount() &&
                            !searchSrlt.isRefreshing()) {
                        courseItemAdapter.changeMoreStatus(CourseItemAdapter.PULLUP_LOAD_MORE);
                        loadType(lastVisibleItem, newState, courseItemAdapter);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The cast holds because searchRv is given a LinearLayoutManager in initViews.
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

        search_production_RV.setOnScrollListener(new RecyclerView.OnScrollListener() {
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same end-of-list test as above, plus an inline isLoadingMore check in place of
                // loadType, because getList cannot dispatch the production kind.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == productionAdapter.getItemCount() &&
                        !searchproductionSrlt.isRefreshing() && !isLoadingMore) {
                    isLoadingMore = true;
                    productionAdapter.changeMoreStatus(ProductionAdapter.PULLUP_LOAD_MORE);
                    // Increments the shared page before the request; the production callbacks step
                    // it back if that page fails or comes back empty.
                    indexPage++;
                    getProductionInfoList(searchContentEt.getText().toString(), indexPage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because GridLayoutManager extends LinearLayoutManager, and
                // findLastVisibleItemPosition reports adapter positions across both columns.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });

    }

    //加载下一页
    public void loadType(int lastVisibleItem, int newState, RecyclerView.Adapter adapter) {
        // Only isLoadingMore decides whether a request is sent. The flag is set before the page is
        // incremented, so further scroll events are ignored until a callback clears it. Example:
        // indexPage 1 becomes 2, and page 2 is requested for the current text.
        if (!isLoadingMore) {
            isLoadingMore = true;
            indexPage++;
            getList(searchContentEt.getText().toString(), indexPage);
        }
    }

    /**
     * Dispatches a page request for the six list kinds by searchType; for "production" or any
     * other value it does nothing.
     */
    public void getList(String content, int indexPage) {
        if (searchType.equals("information")) {
            getInformationList(content, indexPage);
        } else if (searchType.equals("CourseFragment")) {
            getCourseList(content, indexPage);
        } else if (searchType.equals("bookList")) {
            getBookList(content, indexPage);
        } else if (searchType.equals("exam")) {
            getExamList(content, indexPage);
        } else if (searchType.equals("px")) {
            getPxList(content, indexPage);
        } else if (searchType.equals("myCourse")) {
            getMyCourseRequest(content, indexPage);
        }

    }

    /**
     * The three CourseCallBack methods are left empty, so presenter responses delivered to this
     * activity change nothing on this screen.
     */
    @Override
    public void responseCourseChannelList(List<CourseChannelBean> dataList) {

    }

    @Override
    public void responseCourseInfoList(List<CourseInfo> courseInfos) {

    }

    @Override
    public void onCourseDetail(CourseInfo courseInfo) {

    }

}
