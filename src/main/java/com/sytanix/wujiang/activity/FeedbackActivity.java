/*
 * Shows a feedback form with a title field, a content field and a grid of feedback categories that
 * is loaded from the server. On create it registers itself in the application's activity list,
 * turns on the refresh spinner and requests the categories. The reply fills the grid through
 * setFeedAdapter, and the grid's click listener stores the chosen category in info. The publish
 * button checks the title, the content and the category in that order, then posts them through
 * AddMessage, which closes the screen when the reply's type is 1. A server type of 401 in either
 * reply opens the logout dialog instead.
 */
package com.sytanix.wujiang.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.FeedAdapter;
import com.sytanix.wujiang.bean.CommentTypeBean;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.widget.BottomDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 反馈中心
 *
 */
public class FeedbackActivity extends BaseActivity {
    private EditText title;
    private EditText content;
    private Button publish;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<CommentTypeBean> list = new ArrayList<>();
    GridView gridView;
    FeedAdapter feedAdapter;
    /**
     * Category the user last tapped in the grid; it stays null until the first tap, and publishing
     * is refused while it is null.
     */
    CommentTypeBean info = null;
    LinearLayout parent;
    private TextView classType;
    private ImageView imageView;
    /**
     * Built in initview from the inflated feedback_class layout.
     */
    BottomDialog bottomDialog = null;
    /**
     * Collects every non-empty category list that comes back from CommentType.
     */
    List<CommentTypeBean> commentTypeBeanList = new ArrayList<>();
    View view;
    RelativeLayout icon_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Paired with the removal in onDestroy, so the shared list holds this activity only while
        // it is alive.
        MyApplication.activityList.add(this);
        // initview must run first because the category callback uses swipeRefreshLayout and
        // gridView.
        initview();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    private void initview() {
        gridView = (GridView) findViewById(R.id.gv);
        ImageView backIv = (ImageView) findViewById(R.id.backIv);
        backIv.setVisibility(View.VISIBLE);
        title = (EditText) findViewById(R.id.title);
        content = (EditText) findViewById(R.id.content);
        publish = (Button) findViewById(R.id.publish);
        TextView titie = (TextView) findViewById(R.id.titie);
        titie.setText("反馈中心");
        icon_back = (RelativeLayout) findViewById(R.id.icon_back);
        icon_back.setVisibility(View.VISIBLE);
        icon_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.feedback_swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(Color.RED);
        // The spinner stays on until CommentType's callback turns it off and disables the layout,
        // so a pull cannot start another refresh.
        swipeRefreshLayout.setRefreshing(true);
        publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run as title, then content, then category, and only the first missing
                // item is toasted. TextUtils.isEmpty rejects only empty text, so a title made of
                // spaces passes.
                String content_feedSub = content.getText().toString();
                String title_feedSub = title.getText().toString();
                if (TextUtils.isEmpty(title_feedSub)) {
                    ToastUtil.showToast("请输入反馈标题");
                } else if (TextUtils.isEmpty(content_feedSub)) {
                    ToastUtil.showToast("请输入反馈内容");
                } else if (info == null) ToastUtil.showToast("请选择反馈类型");
                else {
                    String Content = content.getText().toString();
                    String Title = title.getText().toString();
                    // The category's code, not its display name, is what the server receives.
                    String Info = info.getClassCode();
                    AddMessage(Title, Content, Info);
                }
            }
        });
        view = LayoutInflater.from(this).inflate(R.layout.feedback_class, null);
        bottomDialog = new BottomDialog(R.style.MenuAnimationFade, view, parent);
    }

    private void initData() {
        CommentType();

    }

    /**
     * The first call creates the adapter and attaches it to the grid; later calls pass the new
     * list to the existing adapter instead. The click listener is set again on every call and
     * captures commentTypeBeen, so a tapped position indexes the list passed in most recently.
     */
    public void setFeedAdapter(List<CommentTypeBean> commentTypeBeen) {


        if (feedAdapter == null) {
            feedAdapter = new FeedAdapter(commentTypeBeen, this);
            //添加并且显示
            gridView.setAdapter(feedAdapter);
        } else {
            feedAdapter.chageFeedAdapte(commentTypeBeen);
        }
        //点击
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override//参数依次是:点击的视图对象,视图对象的位置(第几个),视图对象的ID
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Highlights the tapped cell, then records that category as the one to submit.
                feedAdapter.changeSelected(position);//显示颜色
                info = commentTypeBeen.get(position);//记录选中的类型

            }
        });
    }

    /**
     * Asks for confirmation. Confirm posts the current title, content and category code through
     * AddMessage, and cancel only dismisses the dialog.
     */
    public void showDialog_comment() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示！");
        builder.setMessage("是否提交反馈意见?");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String Content = content.getText().toString();
                String Title = title.getText().toString();
                String Info = info.getClassCode();
                AddMessage(Title, Content, Info);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    //反馈中心列表
    public void CommentType() {
        String url = "https://www.training-portal.example/WebApi/mobile/CommentType?";
        Map<String, String> map = new HashMap<>();
        // The sign is sent as the ASPXAUTH header. Concatenating with "" turns a null sign into
        // the text "null" rather than failing.
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(
                url).addHeads(map).build(), new com.minovio.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // The spinner is stopped before parsing, so a malformed reply still clears it.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                // optString returns "" when Type is absent, so such a reply takes the else branch,
                // where getJSONObject throws if Data is missing.
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    //退出登录
                    DialogShowUtils.showLoginOutDialog(FeedbackActivity.this);
                } else {
                    JSONObject data = jsonObject.getJSONObject("Data");
                    JSONArray jsonArray = data.getJSONArray("List");
                    // For example, a Data.List with three entries becomes three CommentTypeBean
                    // items and three grid cells.
                    List<CommentTypeBean> list = JsonUitl.stringToList(jsonArray.toString(), CommentTypeBean.class);
                    if (list.size() > 0) {
                        commentTypeBeanList.addAll(list);
                    }
                    // Called even for an empty list, which leaves an empty grid.
                    setFeedAdapter(list);
                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setEnabled(false);
                // The failure's detail text is shown directly as the toast.
                Toast.makeText(FeedbackActivity.this, info.getRetDetail(), Toast.LENGTH_SHORT).show();

            }
        });
    }

    //提交反馈问题
    public void AddMessage(String Title, String Content, String ClassCode) {
        String url = "https://www.training-portal.example/WebApi/mobile/AddMessage?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Title", Title);
        stringMap.put("Content", Content);
        stringMap.put("ClassCode", ClassCode);
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(
                url).addHeads(map).addParams(stringMap).build(), new com.minovio.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                String result = info.getRetDetail();
                LogUtils.e("AddMessage", result + "ppp");
                // The reply is parsed a second time into HttpResult, whose type is numeric here,
                // unlike the string comparison in CommentType.
                HttpResult result1 = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                // Branch order: 401 opens the logout dialog, 1 confirms and closes the form, and
                // any other type toasts the server's message if one is present; otherwise nothing
                // visible happens.
                if (401 == result1.getType()) {
                    //退出登录
                    DialogShowUtils.showLoginOutDialog(FeedbackActivity.this);

                } else if (result1.getType() == 1) {
                    showToast("提交成功");
                    finish();
                } else if (result1.getMessage() != null) {
                    String message = result1.getMessage();
                    Toast.makeText(FeedbackActivity.this, message, Toast.LENGTH_SHORT).show();

                }
            }

            // A failed request leaves the form open with its text intact and shows nothing.
            @Override
            public void onFailure(HttpInfo info) throws IOException {

            }
        });
    }
}
