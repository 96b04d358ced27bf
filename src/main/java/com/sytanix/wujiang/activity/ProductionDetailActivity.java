/*
 * Shows one production as a web page at the head of a comment list, with like and comment buttons,
 * and calls the portal's WebApi to load comments, post a comment, toggle a like and re-read the
 * like state. onCreate builds views from the launching intent's extras in initView and then wires
 * listeners in initOnClickListener, which needs the header buttons that initView created. onResume
 * then loads the comment list through initData each time the screen comes back. IsAssist and
 * AssistCount hold the local like state: the intent seeds them, addUserAiss flips them after a
 * successful response, and getProductionInfo resets IsAssist after a login. Every request sends
 * the user's sign in an ASPXAUTH header, and a response Type of "401" opens the logout dialog
 * instead of updating the screen.
 */
package com.sytanix.wujiang.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.minovio.util.ServerAddress;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.ProductionCommentAdapter;
import com.sytanix.wujiang.bean.CourseCommentBean;
import com.sytanix.wujiang.bean.ProductionBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductionDetailActivity extends BaseActivity {
    /**
     * Request code used when the like or comment button sends a logged-out user to LoginActivity;
     * onActivityResult matches it to refresh the like state after a successful login.
     */
    private static final int LOGIN_REDIRECT_INSIDE = 3000;

    SwipeRefreshLayout product_comment_SrLat;
    RecyclerView product_comment_Rv;
    ProductionCommentAdapter productionCommentAdapter;
    /**
     * Backing list handed to the adapter in initView; this class never adds to it directly, and
     * loaded comments reach the adapter through AddHeaderItem instead.
     */
    private List<CourseCommentBean> CommentList = new ArrayList<>();
    private Context mContext;
    private View header;
    Drawable like_normal;
    Drawable like_pressed;
    WebView webView;
    LinearLayout product_comment_edit;
    EditText comment_et;
    TextView comment_commit;
    RelativeLayout backRat;
    /**
     * Page address from the intent, passed through ServerAddress.of before the WebView loads it.
     */
    String URL;
    /**
     * Id of the production from the intent, 0 if the extra is absent; sent as objId in every
     * request, and also as id when cancelling a like.
     */
    int ProductionId;
    /**
     * "1" when the current user has liked the production, "0" otherwise; initView and the like
     * handler call equals on it directly, so the intent must supply it.
     */
    String IsAssist;
    Button like_btn;
    Button comment_btn;
    /**
     * Like count shown on like_btn; it changes by one locally after each successful like or cancel
     * and is never re-read from the server.
     */
    int AssistCount;
    /**
     * Initial comment count from the intent; comment_btn shows it only until the first comment
     * list arrives, which replaces the text with the list size.
     */
    int CommontCount;

    /**
     * Order matters: initView creates the header buttons and other views that initOnClickListener
     * attaches listeners to, so swapping the two calls would hit null fields. Comments are not
     * loaded here because onResume, which always follows onCreate, does it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production_detail);
        this.mContext = this;
        initView();
        initOnClickListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here fetches the comments again whenever the user returns to the screen, for
        // example from LoginActivity.
        this.initData();
    }

    /**
     * Reads the extras, builds the list with a header view holding the like button, comment button
     * and WebView, configures the WebView, and finds the comment input bar.
     */
    public void initView() {
        this.URL = getIntent().getStringExtra("URL");
        this.ProductionId = getIntent().getIntExtra("ProductionId", 0);
        this.IsAssist = getIntent().getStringExtra("IsAssist");
        this.AssistCount = getIntent().getIntExtra("AssistCount", 0);
        this.CommontCount = getIntent().getIntExtra("CommontCount", 0);

        this.like_normal = this.getResources().getDrawable(R.mipmap.like_normal);
        // setCompoundDrawables draws a drawable at its own bounds, so each icon gets bounds of its
        // minimum size here; without them the icon would have zero size and not appear.
        this.like_normal.setBounds(0, 0, this.like_normal.getMinimumWidth(), this.like_normal.getMinimumHeight());//标明指定大小
        this.like_pressed = this.getResources().getDrawable(R.mipmap.like_pressed);
        this.like_pressed.setBounds(0, 0, this.like_pressed.getMinimumWidth(), this.like_pressed.getMinimumHeight());

        this.backRat = ((RelativeLayout) this.findViewById(R.id.backRat));
        this.product_comment_SrLat = ((SwipeRefreshLayout) this.findViewById(R.id.product_Srlt));
        this.product_comment_Rv = (RecyclerView) this.findViewById(R.id.product_rcylv);

        // Pull-to-refresh is off, so the user cannot start onRefresh by dragging; the list
        // callback still calls setRefreshing(false) on it.
        this.product_comment_SrLat.setEnabled(false);
        this.product_comment_SrLat.setColorSchemeColors(Color.RED);
        this.product_comment_Rv.setLayoutManager(new LinearLayoutManager(this));
        this.productionCommentAdapter = new ProductionCommentAdapter(this.mContext, this.CommentList);
        this.product_comment_Rv.setAdapter(this.productionCommentAdapter);

        // Inflated against the RecyclerView with attachToRoot false so it gets the list's layout
        // params while being added through the adapter as its header.
        this.header = LayoutInflater.from(this.mContext).inflate(R.layout.production_comment_head, this.product_comment_Rv, false);
        this.productionCommentAdapter.setHeaderView(this.header);

        this.like_btn = (Button) this.header.findViewById(R.id.like_btn);
        this.like_btn.setText("" + this.AssistCount);
        // Example: IsAssist "1" with AssistCount 12 shows "12" beside the pressed icon; any other
        // value shows the normal icon.
        if (this.IsAssist.equals("1")) {
            this.like_btn.setCompoundDrawables(this.like_pressed, null, null, null);
        } else {
            this.like_btn.setCompoundDrawables(this.like_normal, null, null, null);
        }

        this.comment_btn = (Button) this.header.findViewById(R.id.comment_btn);
        this.comment_btn.setText("" + this.CommontCount);

        this.webView = (WebView) this.header.findViewById(R.id.webView);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//设置显示缩放按钮
        webSettings.setDisplayZoomControls(false);
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setAllowFileAccess(true);//设置可以访问文件
        webSettings.setSupportMultipleWindows(true);//多窗口
        webSettings.setJavaScriptEnabled(true);//启用js
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, hence the version check; there it blocks
        // http resources inside an https page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        this.webView.loadUrl(ServerAddress.of(this.URL));

        this.webView.setWebViewClient(new WebViewClient() {
            // Every link the page opens is loaded into this same WebView rather than handed to
            // another app; returning true tells WebView the load was handled here.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                //证书错误时由默认处理拒绝加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        // Touching the page closes the comment input bar; returning false lets the WebView still
        // scroll and handle the touch. It reads product_comment_edit, which is assigned later in
        // initView but before any touch can arrive.
        this.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ProductionDetailActivity.this.product_comment_edit.setVisibility(View.GONE);
                LogUtils.e("product_comment_Rv.OnTouch");
                return false;
            }
        });
        // Same as for the page, and it also hides the keyboard that showCommentDialog opened.
        this.product_comment_Rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ProductionDetailActivity.this.hideSoftKeyboard();
                ProductionDetailActivity.this.product_comment_edit.setVisibility(View.GONE);
                LogUtils.e("product_comment_Rv.OnTouch");
                return false;
            }
        });

        this.product_comment_edit = (LinearLayout) this.findViewById(R.id.product_comment_edit);
        // A first Back press (repeat count 0) delivered to the bar hides it; returning false still
        // lets the key continue to other handlers.
        this.product_comment_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                    ProductionDetailActivity.this.product_comment_edit.setVisibility(View.GONE);
                }
                return false;
            }
        });

        this.comment_et = (EditText) this.findViewById(R.id.comment_et);
        this.comment_commit = (TextView) this.findViewById(R.id.comment_commit);
    }

    /**
     * "4" is the object type that every comment and like call in this class sends together with
     * ProductionId.
     */
    public void initData() {
        this.getCourseCommentList("4", "" + this.ProductionId);
    }

    public void initOnClickListener() {
        this.backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductionDetailActivity.this.finish();
            }
        });

        // Waits 500 ms before reloading the comment list through initData.
        this.product_comment_SrLat.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ProductionDetailActivity.this.initData();
                    }
                }, 500);
            }
        });
        this.like_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users go to LoginActivity with NeedCallback set and request code
                // LOGIN_REDIRECT_INSIDE; the like itself is not sent, and after a successful login
                // onActivityResult only refreshes the like state.
                if(User.getInstance().isLogin()){
                // IsAssist picks the call: "0" sends an empty id to add a like, any other value
                // sends ProductionId as id to cancel it.
                if (ProductionDetailActivity.this.IsAssist.equals("0")) {
                    ProductionDetailActivity.this.addUserAiss("", ProductionDetailActivity.this.ProductionId + "", "4");//点赞
                } else {
                    ProductionDetailActivity.this.addUserAiss(ProductionDetailActivity.this.ProductionId + "", ProductionDetailActivity.this.ProductionId + "", "4");//取消点赞
                }
                }else{
                    Intent intent = new Intent(ProductionDetailActivity.this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    ProductionDetailActivity.this.startActivityForResult(intent, ProductionDetailActivity.LOGIN_REDIRECT_INSIDE);
                }
            }
        });

        this.comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login gate as the like button; logged-in users get the input bar.
                if(User.getInstance().isLogin()){
                    ProductionDetailActivity.this.showCommentDialog();
                }else{
                    Intent intent = new Intent(ProductionDetailActivity.this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    ProductionDetailActivity.this.startActivityForResult(intent, ProductionDetailActivity.LOGIN_REDIRECT_INSIDE);
                }
            }
        });

        // Clicking the field re-requests focus and toggles the soft keyboard, the same steps
        // showCommentDialog uses when it opens the bar.
        this.comment_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductionDetailActivity.this.comment_et.setFocusable(true);
                ProductionDetailActivity.this.comment_et.setFocusableInTouchMode(false);
                ProductionDetailActivity.this.comment_et.requestFocus();//获取焦点
                ProductionDetailActivity.this.comment_et.requestFocusFromTouch();

                InputMethodManager imm = (InputMethodManager) ProductionDetailActivity.this.comment_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    /**
     * Fetches the whole comment list for objType and objId and gives it to the adapter; used by
     * initData and again after a comment is posted.
     */
    public void getCourseCommentList(String objType, String objId) {
        String url = "https://www.portal.example/WebApi/mobile/GetCommentList?";
        Map<String, String> params = new HashMap<>();
        params.put("objId", objId);
        params.put("objType", objType);

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("getCourseCommentList", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // Type "401" only opens the logout dialog; the list, the counts and the
                        // refresh indicator stay as they are.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(ProductionDetailActivity.this.mContext);
                        } else {
                            JSONArray jsonArray = jsonObject.optJSONArray("Data");
                            List<CourseCommentBean> list = JsonUitl.stringToList(jsonArray.toString(), CourseCommentBean.class);
                           ProductionDetailActivity.this.productionCommentAdapter.AddHeaderItem(list);

                            // comment_btn shows the number of comments in this response, e.g. 3
                            // entries set "3", overwriting the CommontCount from the intent.
                            String totalCount = list.size() + "";
                            ProductionDetailActivity.this.comment_btn.setText(totalCount);
                            productionCommentAdapter.notifyDataSetChanged();
                            // Clears the refresh indicator and sets the adapter to no further
                            // loading; the request carries no paging parameters, so each load is
                            // one full response.
                            ProductionDetailActivity.this.product_comment_SrLat.setRefreshing(false);
                            ProductionDetailActivity.this.productionCommentAdapter.changeMoreStatus(ProductionCommentAdapter.NO_LOAD_MORE);
                        }
                    }
                }
        );
    }

    /**
     * Posts a comment with a star value; the only caller passes 0 for star and "4" for objType.
     */
    public void AddCourseComment(String objType, String objId, String Content, int star) {
        String url = "https://www.portal.example/WebApi/mobile/AddComment?";
        Map<String, String> params = new HashMap<>();
        params.put("objType", objType);
        params.put("objId", objId);
        params.put("Content", Content);
        params.put("star", String.valueOf(star));

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("AddProductionComment", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String loginType = jsonObject.optString("Type");
                        // optString reads Type without throwing, so a missing field just falls
                        // through; in the else branch getString requires both Type and Message and
                        // throws JSONException if either is missing.
                        if ("401".equals(loginType)) {
                            DialogShowUtils.showLoginOutDialog(ProductionDetailActivity.this.mContext);
                        } else {
                            String type = jsonObject.getString("Type");
                            String Message = jsonObject.getString("Message");
                            // Type "1" reloads the comment list so the new comment appears; Type
                            // "0" shows the server's message; any other type shows nothing.
                            if ("1".equals(type)) {
                                ToastUtil.showToast("评论提交成功");
                                ProductionDetailActivity.this.getCourseCommentList("4", "" + ProductionDetailActivity.this.ProductionId);
                            } else if ("0".equals(type)) {
                                ToastUtil.showToast("提交失败," + Message);
                            }
                            LogUtils.e("AddCourseComment", result);
                            // Whatever the type, the input bar and keyboard close and the field
                            // loses focus; the typed text stays in comment_et.
                            ProductionDetailActivity.this.comment_et.setFocusable(false);
                            ProductionDetailActivity.this.product_comment_edit.setVisibility(View.GONE);
                            ProductionDetailActivity.this.hideSoftKeyboard();
                        }
                    }
                }
        );
    }

    /**
     * Adds or cancels a like depending on id, and on success flips the local like state rather
     * than reloading it from the server.
     */
    public void addUserAiss(String id, String objId, String objType) {
        String url = "https://www.portal.example/WebApi/mobile/AddUserAiss?";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);//为空新增点赞，否则取消点赞
        params.put("objId", objId);
        params.put("objType", objType);

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("AddProductionComment", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String loginType = jsonObject.optString("Type");
                        if ("401".equals(loginType)) {
                            DialogShowUtils.showLoginOutDialog(ProductionDetailActivity.this.mContext);
                        } else {
                            String type = jsonObject.getString("Type");
                            String Message = jsonObject.getString("Message");
                            // Example: IsAssist "0", AssistCount 5 and Type "1" give count 6, the
                            // pressed icon and IsAssist "1"; a second successful call returns to
                            // 5, the normal icon and "0". Type "0" only shows Message and keeps
                            // the state.
                            if ("1".equals(type)) {
                                ToastUtil.showToast(Message);
                                if (ProductionDetailActivity.this.IsAssist.equals("0")) {
                                    ProductionDetailActivity.this.AssistCount += 1;
                                    ProductionDetailActivity.this.like_btn.setText(ProductionDetailActivity.this.AssistCount + "");
                                    ProductionDetailActivity.this.like_btn.setCompoundDrawables(ProductionDetailActivity.this.like_pressed, null, null, null);
                                    ProductionDetailActivity.this.IsAssist = "1";
                                } else
                                {
                                    ProductionDetailActivity.this.AssistCount -= 1;
                                    ProductionDetailActivity.this.like_btn.setText(ProductionDetailActivity.this.AssistCount + "");
                                    ProductionDetailActivity.this.like_btn.setCompoundDrawables(ProductionDetailActivity.this.like_normal, null, null, null);
                                    ProductionDetailActivity.this.IsAssist = "0";
                                }
                            } else if ("0".equals(type)) {
                                ToastUtil.showToast(Message);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Re-reads the production after a login to learn whether this user has liked it; only IsAssist
     * and the icon change, while the like count text keeps its old value.
     */
    public void getProductionInfo(String objId) {
        String url = "https://www.portal.example/WebApi/mobile/GetProductionInfo?";
        Map<String, String> params = new HashMap<>();
        params.put("id", objId);

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", User.getInstance().getSign() + "");

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        LogUtils.e("getProductionInfo", result);
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException, JSONException {
                        String result = info.getRetDetail();
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(ProductionDetailActivity.this.mContext);
                        } else {
                            JSONObject object = jsonObject.getJSONObject("Data");
                            ProductionBean productionBean = JsonUitl.stringToObject(object.toString(), ProductionBean.class);
                            ProductionDetailActivity.this.IsAssist = productionBean.getIsAssist();
                            if (ProductionDetailActivity.this.IsAssist.equals("1")) {
                                ProductionDetailActivity.this.like_btn.setCompoundDrawables(ProductionDetailActivity.this.like_pressed, null, null, null);
                            } else {
                                ProductionDetailActivity.this.like_btn.setCompoundDrawables(ProductionDetailActivity.this.like_normal, null, null, null);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Shows the input bar, focuses the field and toggles the keyboard, then installs the submit
     * handler; setOnClickListener replaces any handler from an earlier call, so repeated opens do
     * not stack handlers.
     */
    private void showCommentDialog() {
        this.product_comment_edit.setVisibility(View.VISIBLE);
        this.comment_et.setFocusable(true);
        this.comment_et.setFocusableInTouchMode(false);
        this.comment_et.requestFocus();//获取焦点
        this.comment_et.requestFocusFromTouch();

        InputMethodManager imm = (InputMethodManager) ProductionDetailActivity.this.comment_et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        this.comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment_content = ProductionDetailActivity.this.comment_et.getText().toString();
                // Example: "  \n\t" becomes "" once whitespace is removed (\\s already covers
                // newlines), so it is rejected with a toast; "hi " passes and is sent untrimmed.
                if (TextUtils.isEmpty(comment_content.replaceAll("\\s", "").replaceAll("\n", ""))) {
                    ToastUtil.showToast("请输入评论内容");
                } else {
                    ProductionDetailActivity.this.AddCourseComment("4", ProductionDetailActivity.this.ProductionId + "", comment_content, 0);
                }
            }
        });
    }

    //完成登录后的回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with LOGIN_REDIRECT_INSIDE triggers the like-state refresh; a cancelled
        // login changes nothing here, though onResume still reloads the comment list on return.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REDIRECT_INSIDE:
                    getProductionInfo(ProductionId + "");
                    break;
            }
        }
    }

    /**
     * Uses comment_et's window token, which belongs to this activity's window, to close the
     * keyboard shown for that window.
     */
    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ProductionDetailActivity.this.comment_et.getWindowToken(), 0);
    }
}
