/*
 * Runs the comment panel of a course page. It binds a RecyclerView, its SwipeRefreshLayout and an
 * inflated header inside the given view, loads the course's comments, and lets the user post a
 * rated comment through a dialog. Loading runs on construction, on pull-to-refresh, and when an
 * idle scroll stops on the last adapter position. Each response goes to the adapter, and the
 * header count label is rewritten. Posting goes through AddCourseComment, which reloads the list
 * when the server answers Type "1". The rating, the last visible position and the page counter are
 * fields shared by these listeners.
 */
package com.sytanix.wujiang.present;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.PlayVideoCommentAdapter;
import com.sytanix.wujiang.bean.CourseCommentBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.widget.MyRatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoCommentController {
    private Context mContext;

    private RecyclerView evaluate_rcylv;
    private SwipeRefreshLayout evaluate_Srlt;
    /**
     * Written by onScrolled and read by onScrollStateChanged to decide whether the list has
     * reached its end.
     */
    private int lastVisibleItem;
    private PlayVideoCommentAdapter  playVideoCommentAdapter;
    /**
     * Passed to the adapter at construction; its size is only logged after each load.
     */
    private List<CourseCommentBean>CommentList=new ArrayList<>();
    private View headview;
    private RatingBar commenthead_RatingBar;
    private TextView comment_count;
    /**
     * Defaults to 5, so a comment submitted without touching the rating bar is sent with star 5.
     */
    private int ratingscore=5;
    private TextView  comment_evalute;
    /**
     * Set to 1 on refresh and incremented on load-more, but it is not added to the request
     * parameters.
     */
    private int currentPage=0;
    private LinearLayout comment_layout;
    private String  courseId;
    private View view;
    private View header;

    /**
     * initView must run before initData, because the load callback uses the adapter, the header
     * label and the refresh layout that initView creates.
     */
    public PlayVideoCommentController(Context context, View view,String courseId) {
        mContext=context;
        this.courseId=courseId;
        this.view=view;
        initView();
        initData();
    }

    private void  initView(){
        evaluate_rcylv=view.findViewById(R.id.evaluate_rcylv);
        evaluate_rcylv.setLayoutManager(new LinearLayoutManager(mContext));
        evaluate_Srlt=view.findViewById(R.id.evaluate_Srlt);
        playVideoCommentAdapter=new PlayVideoCommentAdapter(mContext,CommentList);
        evaluate_rcylv.setAdapter(playVideoCommentAdapter);
        // Inflating against the RecyclerView with attachToRoot false gives the header the list's
        // layout params without adding it as a direct child.
        header = LayoutInflater.from(mContext).inflate(R.layout.playcomment_head,evaluate_rcylv,false);
        playVideoCommentAdapter.setHeaderView(header);
        comment_evalute=header.findViewById(R.id.commenthead_evalute);
        comment_count=header.findViewById(R.id.comment_count);
        comment_layout=header.findViewById(R.id.comment_layout);
        commenthead_RatingBar=header.findViewById(R.id.commenthead_RatingBar);
        comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentDialog();
            }
        });
        // Pull-to-refresh reloads the first page of comments for the same course.
        evaluate_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage=1;
                getCourseCommentList("1",courseId);
            }
        });
        evaluate_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling has stopped, the last visible index is the final
                // adapter position, and no refresh is in progress. For example, with 11 adapter
                // items and lastVisibleItem 10, 10+1 equals 11 and a load starts.
                if (newState==RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem+1==playVideoCommentAdapter.getItemCount()&&!evaluate_Srlt.isRefreshing()){
                    playVideoCommentAdapter.changeMoreStatus(PlayVideoCommentAdapter.PULLUP_LOAD_MORE);
                    currentPage++;
                    getCourseCommentList("1",courseId);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast holds because a LinearLayoutManager is set on this RecyclerView in
                // initView.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    private void initData() {
        getCourseCommentList("1",courseId);

    }

    /**
     * All callers here pass objType "1" and the course id. The header and ASPXAUTH token are built
     * the same way as in the presenters.
     */
    public void  getCourseCommentList(String objType, String objId){
        String url="https://www.course-portal.example/WebApi/mobile/GetCommentList?";
        Map<String,String>params=new HashMap<>();
        params.put("objId",objId);
        params.put("objType",objType);
        Map<String,String>map=new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doGetAsync(
                HttpInfo.Builder()
                        .setUrl(url)
                        .addParams(params)
                        .addHeads(map)
                        .setRequestType(HttpInfo.POST)
                        .build(),


                new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("getCourseCommentList",result);
            }
            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject  jsonObject=new JSONObject(result);
                String type=jsonObject.optString("Type");
                if ("401".equals(type)){
                    DialogShowUtils.showLoginOutDialog(mContext);

                }else {
                    // Here Data is read as an array of comments, not as an object holding a List.
                    JSONArray jsonArray=jsonObject.optJSONArray("Data");
                    List<CourseCommentBean> list= JsonUitl.stringToList(jsonArray.toString(),CourseCommentBean.class);
                    playVideoCommentAdapter.AddHeaderItem(list);
                    // The count shown is the size of this response's list, not the adapter total;
                    // a reply with 7 comments puts 7 into the label.
                    String totalCount= ""+list.size();
                    comment_count.setText("评论详情("+totalCount+"个评论)");
                    playVideoCommentAdapter.notifyDataSetChanged();
                    // Ends any running refresh animation and resets the footer, whether the load
                    // came from refresh, load-more or a post.
                    evaluate_Srlt.setRefreshing(false);
                    playVideoCommentAdapter.changeMoreStatus(PlayVideoCommentAdapter.NO_LOAD_MORE);
                    LogUtils.e("getCourseCommentList",result);
                    LogUtils.e("getCourseCommentList",totalCount+"集合长度"+CommentList.size());
                }
            }
        });

    }

    /**
     * The star rating is sent as text, so 4 becomes "4"; the log line uses the field courseId
     * rather than objId.
     */
    public void  AddCourseComment(String objType, String objId, String Content, int star){
        String  url="https://www.course-portal.example/WebApi/mobile/AddComment?";
        Map<String,String>params=new HashMap<>();
        params.put("objType",objType);
        params.put("objId",objId);
        params.put("Content",Content);
        params.put("star",String.valueOf(star));
        LogUtils.e("AddCourseComment",courseId+Content+star);
        Map<String,String>map=new HashMap<>();
        map.put("ASPXAUTH",""+User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(),
                new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("AddCourseComment",result);
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException, JSONException {
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String resultType=jsonObject.optString("Type");
                if ("401".equals(resultType)){
                    DialogShowUtils.showLoginOutDialog(mContext);
                }else {
                    // Unlike the optString above, getString throws JSONException if Type or
                    // Message is missing, and the handler then stops.
                    String type=jsonObject.getString("Type");
                    String  Message=jsonObject.getString("Message");
                    // Type "1" shows a success toast and reloads; "0" shows the server Message;
                    // any other value is only logged.
                    if("1".equals(type))
                    {
                        ToastUtil.showToast("评论提交成功");
                        // The reload uses the courseId field, not the objId argument of this call.
                        getCourseCommentList("1",courseId);
                    }
                    else if ("0".equals(type)){
                        ToastUtil.showToast("提交失败,"+Message);
                    }
                      LogUtils.e("AddCourseComment",result);
                }
            }
        });
    }


    /**
     * Builds the rating-and-text dialog. Its submit button closes the dialog and posts through
     * AddCourseComment.
     */
    private void  showCommentDialog(){
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The custom layout is set on the window after show(), replacing the dialog's default
        // content.
        alertDialog.show();
        final Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_comment);
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics display = mContext.getResources().getDisplayMetrics();
        // Sets the dialog width to 80% of the screen; a 1080-pixel-wide display gives
        // (int)(1080*0.8) = 864.
        params.width = (int)(display.widthPixels*0.8);// 设置宽度

        window.setAttributes(params);
        // Clearing these flags lets the EditText inside the AlertDialog take focus and receive
        // soft keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The window resizes when the keyboard opens, and the keyboard starts hidden.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        MyRatingBar ratingBar= (MyRatingBar) window.findViewById(R.id.dialog_comment_RatingBar);
        final EditText comment_et=window.findViewById(R.id.dialog_comment_et);
        final TextView comment_recommend=window.findViewById(R.id.comment_recommend);
        comment_et.requestFocus();
        TextView  comment_commit= (TextView) window.findViewById(R.id.dialog_comment_commit);
        ratingBar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float ratingCount) {
                // The cast truncates, so 3.5 is stored as 3. Labels are set only for exactly 1 to
                // 5, so a fractional rating keeps the previous label.
                ratingscore=(int)ratingCount;

                if (ratingCount==5){
                    comment_recommend.setText("极佳");
                }

                if (ratingCount==4){
                    comment_recommend.setText("推荐");
                }

                if (ratingCount==3){
                    comment_recommend.setText("良好");
                }

                if (ratingCount==2){
                    comment_recommend.setText("一般");
                }

                if (ratingCount==1){
                    comment_recommend.setText("较差");
                }



            }
        });

        comment_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the EditText is still readable afterwards
                // through the captured reference. Whatever it holds, including an empty string, is
                // sent with the current ratingscore.
                alertDialog.dismiss();
                String  comment_content=comment_et.getText().toString();
                AddCourseComment("1",courseId,comment_content,ratingscore);

            }
        });
    }








}
