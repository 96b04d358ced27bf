/*
 * Shows one article or notice page in a WebView and lets a logged-in user toggle its favourite
 * state and share it to Weibo, WeChat or QQ. onCreate reads the page address and article fields
 * from the launching Intent, sets the star icon from the IsCollection extra, and loads the page.
 * The WebViewClient keeps every link inside the same view and records the last finished page in
 * URL, which the share buttons later send. The star posts to addCollectionList, whose success
 * flips isinfo_like and the icon, while getArticleDetail reads the server's own collection state.
 * Both buttons send a logged-out user to LoginActivity, and a successful return calls
 * getArticleDetail to resync the star.
 */
package com.sytanix.wujiang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.minovio.util.ServerAddress;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.bean.ArticleInfo;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.ToastUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoDetailActivity extends BaseActivity {
    WebView webView;
    SwipeRefreshLayout webSrLat;
    TextView webTitleTv;
    TextView title;
    RelativeLayout backRat;
    /**
     * Page address from the Intent, passed through ServerAddress.of before loading; onPageFinished
     * overwrites it with the last fully loaded URL, so sharing sends whatever page the user ended
     * on.
     */
    String URL;
    String ArticleImg;
    String ArticleTitle;
    String Description;
    String ArticleId;
    /**
     * Collection flag kept as a string: only "0" means not collected. getArticleDetail replaces it
     * with the server's value.
     */
    String messageIsCollection;

    /**
     * Mirrors the star icon; addCollectionList's success handler reads it to decide which way to
     * flip.
     */
    boolean isinfo_like = false;

    ImageView info_share;
    ImageView info_like;
    /**
     * Kept so the async getArticleDetail callback can pass this activity to the logout dialog.
     */
    private Context mContext;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infodetail);
        mContext=this;
        webView = (WebView) findViewById(R.id.webView);
        backRat = (RelativeLayout) findViewById(R.id.backRat);
        webSrLat = (SwipeRefreshLayout) findViewById(R.id.webSrLat);
        webTitleTv = (TextView) findViewById(R.id.webTitleTv);
        title = (TextView) findViewById(R.id.webTitleTv);
        // The pull gesture is turned off; the layout only shows its red spinner, driven by
        // onPageStarted, onPageFinished and onReceivedError.
        webSrLat.setEnabled(false);
        webSrLat.setColorSchemeColors(Color.RED);
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);//设置是否支持缩放
        webSettings.setDisplayZoomControls(false);//隐藏原生的缩放控件
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//默认缓存模式
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);


        // https 页面不加载 http 资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        info_like = (ImageView) findViewById(R.id.info_like);
        info_share = (ImageView) findViewById(R.id.info_share);

        // The same addCollectionList call serves both adding and removing, because its success
        // handler just inverts the local state.
        info_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin()) {
                    addCollectionList(ArticleId, "0");//添加收藏 ObjType==0 文章
                } else {
                    Intent intent = new Intent(InfoDetailActivity.this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    // The login result returns to onActivityResult under LOGIN_REDIRECT_INSIDE,
                    // where the star is refreshed.
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
            }
        });

        info_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (User.getInstance().isLogin()) {
                    Log.e("info_share", ArticleTitle + Description + ArticleImg + URL);
                    sharedialog();
                } else {
                    Intent intent = new Intent(InfoDetailActivity.this, LoginActivity.class);
                    intent.putExtra("NeedCallback", true);
                    startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
                }
            }
        });


        Intent intent = getIntent();
        if (intent != null) {
            URL = intent.getStringExtra("URL");
            ArticleImg = intent.getStringExtra("ArticleImg");
            ArticleTitle = intent.getStringExtra("ArticleTitle");
            // Reads from the same Intent as the other extras.
            ArticleId = getIntent().getStringExtra("ArticleId");
            Description = intent.getStringExtra("Description");
            String messagetitle = intent.getStringExtra("Title");
            String ArticleType = intent.getStringExtra("Type");
            // A Type of "Notice" hides both star and share; any other type, or none, keeps them
            // visible.
            if (ArticleType != null) {
                if (ArticleType.equals("Notice")) {
                    info_like.setVisibility(View.GONE);
                    info_share.setVisibility(View.GONE);
                }
            }

            messageIsCollection = intent.getStringExtra("IsCollection");

            // Only the exact string "0" shows the empty star; a missing extra (null) or a value
            // such as "1" shows the pressed star, so the icon can start pressed before the server
            // is asked.
            if ("0".equals(messageIsCollection)) {
                info_like.setImageResource(R.mipmap.likestar_normal);
                isinfo_like = false;
            } else {
                info_like.setImageResource(R.mipmap.likestar_pressed);
                isinfo_like = true;
            }
            // With no flag from the caller, the real state is fetched, but only for a known
            // article and a logged-in user, since the request carries the user's sign.
            if (messageIsCollection == null && ArticleId != null && User.getInstance().isLogin()) {
                getArticleDetail();
            }

            title.setText(messagetitle);
        }

        webView.loadUrl(ServerAddress.of(URL));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                webSrLat.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                webSrLat.setRefreshing(false);
                // Keeps URL at the current page, e.g. after following a link out of the article,
                // the share sends that new page.
                URL=url;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Leaves the default handling in place, which cancels loading a page whose
                // certificate fails.
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Stops the spinner so it does not keep running after a failed load.
                webSrLat.setRefreshing(false);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    //文章收藏
    public void addCollectionList(final String ObjId, final String ObjType) {
        // Posts the object id and type with empty name and remark, authenticated by the user's
        // sign in the ASPXAUTH header.
        String url = "https://www.portal.example/WebApi/mobile/AddCollectionList?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("CollectionName", "");
        stringMap.put("Remark", "");
        stringMap.put("ObjId", ObjId);
        stringMap.put("ObjType", ObjType);
        Map<String, String> map = new HashMap<>();
        // String concatenation turns a null sign into the text "null" instead of throwing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .addParams(stringMap)
                        .addHeads(map)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // On request failure the library's detail text is shown as the toast, and
                        // the star stays unchanged.
                        String result = info.getRetDetail();
                        ToastUtil.showToast(result);
                    }

                    @Override
                    public void onSuccess(HttpInfo httpInfo) throws IOException {
                        String result = httpInfo.getRetDetail();
                        // The reply is parsed into HttpResult and branched on Type: 401 opens the
                        // logout dialog, 1 toggles the star, anything else only shows the server's
                        // message.
                        HttpResult httpResult = JsonUitl.stringToObject(result, HttpResult.class);
                        if (401 == httpResult.getType()) {//登录过期
                            DialogShowUtils.showLoginOutDialog(InfoDetailActivity.this);
                        } else if (httpResult.getType() == 1) {//收藏状态切换成功
                            ToastUtil.showToast(httpResult.getMessage());
                            // The reply doesn't give the new state, so the icon is flipped from
                            // the local flag; e.g. isinfo_like true becomes false with the empty
                            // star.
                            if (isinfo_like) {
                                info_like.setImageResource(R.mipmap.likestar_normal);
                                isinfo_like = false;
                            } else {
                                info_like.setImageResource(R.mipmap.likestar_pressed);
                                isinfo_like = true;
                            }
                        } else {//操作失败
                            ToastUtil.showToast(httpResult.getMessage());
                        }
                    }
                });
    }

    /**
     * Request code tying LoginActivity's result back to onActivityResult; only its match in the
     * switch matters.
     */
    private static final int LOGIN_REDIRECT_INSIDE = 3000;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed logins are ignored, leaving the star as it was.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case LOGIN_REDIRECT_INSIDE: {
                    Log.e("messageIsCollection", "" + messageIsCollection);
                    //判断当前为收藏或未收藏
                    getArticleDetail();
                    break;
                }
                default:
                    break;
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    public void getArticleDetail() {
        //获取文章详情，刷新收藏状态
        String url = "https://www.portal.example/WebApi/mobile/GetArticleInfo?";
        // Sends the article id as "id" with the same ASPXAUTH header; the reply is read with
        // org.json rather than HttpResult.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id", ArticleId);

        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());

        OkHttpUtil.getDefault(this).doPostAsync(
                HttpInfo.Builder()
                        .addParams(stringMap)
                        .addHeads(map)
                        .setUrl(url)
                        .setRequestType(HttpInfo.POST)
                        .build(),
                new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        String result = info.getRetDetail();
                        ToastUtil.showToast(result);
                    }

                    @Override
                    public void onSuccess(HttpInfo httpInfo) throws IOException, JSONException {
                        String result = httpInfo.getRetDetail();
                        // A body that isn't JSON throws JSONException, which onSuccess declares
                        // and lets propagate.
                        JSONObject jsonObject = new JSONObject(result);
                        // optString returns an empty string when Type is absent, and converts a
                        // numeric 401 to "401", so both forms of 401 open the logout dialog.
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(mContext);
                        } else {
                            // Every other Type goes on to read Data; getJSONObject throws
                            // JSONException if Data is missing or isn't an object.
                            JSONObject object = jsonObject.getJSONObject("Data");
                            ArticleInfo articleInfo = JsonUitl.stringToObject(object.toString(), ArticleInfo.class);
                            messageIsCollection = articleInfo.getIsCollection();
                            // Same rule as onCreate: "0" gives the empty star and false, any other
                            // value the pressed star and true.
                            if (messageIsCollection.equals("0")) {
                                info_like.setImageResource(R.mipmap.likestar_normal);
                                isinfo_like = false;
                            } else {
                                info_like.setImageResource(R.mipmap.likestar_pressed);
                                isinfo_like = true;
                            }

                        }
                    }
                });


    }

    private void showShare() {
        // Fills OnekeyShare's built-in share screen from the article fields and the current URL.
        final OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(ArticleTitle);
        // text是分享文本
        oks.setText(Description);
        // imageUrl是图片的网络路径
        oks.setImageUrl(ArticleImg);
        oks.setUrl(URL);

        // 启动分享GUI
        oks.show(this);
    }

    public void sharedialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The dialog is shown first so that the custom layout set on its window next replaces the
        // content AlertDialog installs when shown.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.share_dialg_style);
        // Anchors the dialog at the bottom centre of the screen.
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);


        Button mWeiBoShare = (Button) window.findViewById(R.id.weibo_btn);
        Button mWeChatShare = (Button) window.findViewById(R.id.weichat_tbn);
        Button mQQShare = (Button) window.findViewById(R.id.qq_btn);
        TextView txtCancle = (TextView) window.findViewById(R.id.cancle_tv);


        // Cancel only closes the dialog; nothing is shared.
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        //设置微博
        mWeiBoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // Shares a webpage card: the title is always set, while text and image are set
                // only when non-null and non-empty.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(ArticleTitle);

                if (Description != null && !Description.equalsIgnoreCase("")) {
                    shareParams.setText(Description);
                }
                if (ArticleImg != null && !ArticleImg.equalsIgnoreCase("")) {
                    shareParams.setImageUrl(ArticleImg);
                    // The same image address is passed both as the network URL and as the image
                    // path.
                    shareParams.setImagePath(ArticleImg);
                }
                shareParams.setUrl(URL);

                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                // A new listener is set on the platform before each share; it reports success,
                // error or cancel with a toast.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");
                    }
                });
                platform.share(shareParams);
                // The dialog closes as soon as share() is called, without waiting for the
                // listener.
                alertDialog.dismiss();
            }
        });

        mWeChatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // Builds the same webpage card as the Weibo button, with the same checks on text
                // and image, for WeChat.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(ArticleTitle);
                if (Description != null && !Description.equalsIgnoreCase("")) {
                    shareParams.setText(Description);
                }
                if (ArticleImg != null && !ArticleImg.equalsIgnoreCase("")) {
                    shareParams.setImageUrl(ArticleImg);
                    shareParams.setImagePath(ArticleImg);
                }
                shareParams.setUrl(URL);

                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");
                    }
                });
                platform.share(shareParams);
                alertDialog.dismiss();
            }
        });


        //设置QQ
        mQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams shareParams = new Platform.ShareParams();
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(ArticleTitle);
                if (Description != null && !Description.equalsIgnoreCase("")) {
                    shareParams.setText(Description);
                }
                if (ArticleImg != null && !ArticleImg.equalsIgnoreCase("")) {
                    shareParams.setImageUrl(ArticleImg);
                }
                // QQ receives the link through setTitleUrl instead of setUrl, and gets only the
                // image URL, no image path.
                shareParams.setTitleUrl(URL);

                // Results are again reported through a fresh listener, and the dialog closes once
                // share() has been called.
                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastUtil.showToast("分享取消");

                    }
                });


                platform.share(shareParams);
                alertDialog.dismiss();
            }
        });


    }
}
