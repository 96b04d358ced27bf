/*
 * Plays one course video, either a single file (type "Mp4") or a list of chapter nodes (type
 * "JYAicc"), under four tabs: details, related courses, notes and comments. onCreate reads the
 * intent extras. If a course id came in, it calls initview then initdata at once; if not, the
 * login screen's result or a restored link scene starts them. initdata starts the related-course
 * and notes requests, creates the DAOs and the presenter, and asks for the course detail;
 * onCourseDetail stores it in info and hands it to playVideo, which picks a local file or a URL
 * and seeks to saved progress. The fields info, node, nodePosition, nodeList and auto are shared
 * by the click handlers, the lifecycle callbacks and the worker threads. One Timer raises a pause
 * prompt every five minutes of playback.
 */
package com.sytanix.wujiang.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.AppConstants;
import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.MyApplication;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.CourseNotesAdapter;
import com.sytanix.wujiang.adapter.NodeItemAdapter;
import com.sytanix.wujiang.adapter.PlayVideoRelatedCourseAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.CourseNotesBean;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.NodeBean;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserInfo;
import com.sytanix.wujiang.db.DownCourseIndoDao;
import com.sytanix.wujiang.db.DownFileDao;
import com.sytanix.wujiang.db.DownFinishCourseDao;
import com.sytanix.wujiang.db.NodeProgressDao;
import com.sytanix.wujiang.db.NodeSaveDao;
import com.sytanix.wujiang.db.NstdcProgressDao;
import com.sytanix.wujiang.downmanager.DownFileInfo;
import com.sytanix.wujiang.downmanager.DownManager;
import com.sytanix.wujiang.ijkplayer.VideoControlView;
import com.sytanix.wujiang.present.PlayVideoCommentController;
import com.sytanix.wujiang.present.PlayVideoPresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.Filehelper;
import com.sytanix.wujiang.utils.ImeiUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.NetworkStatus;
import com.sytanix.wujiang.utils.ToastUtil;
import com.sytanix.wujiang.widget.MyRatingBar;
import com.mob.moblink.ActionListener;
import com.mob.moblink.MobLink;
import com.mob.moblink.Scene;
import com.mob.moblink.SceneRestorable;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.Cancelable;

/**
 * The three interfaces route link-scene restores to onReturnSceneData, tab and button taps to
 * onClick, and course-detail results to onCourseDetail.
 */
public class PlayVideoActivity extends Activity implements SceneRestorable,View.OnClickListener, ChnnelCallBack.CourseDetailCallBack {

    /**
     * Each of the four tabs is a header layout, a label, a cursor image and a content pane;
     * onClick lights one set and hides the other three.
     */
    private LinearLayout detail_column;
    private TextView detail_column_tx;

    private LinearLayout notes_column;
    private TextView notes_column_tx;
    private LinearLayout comment_column;

    private TextView comment_column_tx;
    private LinearLayout relatedCourse_column;
    private TextView relatedCourse_column_tx;

    private ScrollView layout_detail;
    private LinearLayout layout_notes;
    private LinearLayout layout_evaluate;
    private LinearLayout layout_RelatedCourselv;
    private LinearLayout menu;

    //课程概述
    private TextView courseName;
    private TextView course_score;
    private TextView course_count; //人学过
    private TextView course_classify;

    private TextView course_credit;//总学分
    private TextView course_duration;//课程时长
    private TextView course_progress;//完成进度
    private Button course_collect;//收藏
    private Button course_share;//分享
    private Button course_download;//下载
    private Button add_note;

    private MyRatingBar course_ratingBar;
    private TextView course_description;
    private TextView teacher;
    private ImageView cursor1;
    private ImageView cursor2;
    private ImageView cursor3;
    private ImageView cursor4;

    //相关课程

    private RecyclerView relatedcourse_rcylv;
    private SwipeRefreshLayout relatedcourse_Srlt;
    private PlayVideoRelatedCourseAdapter playVideoRelatedCourseAdapter;
    //课程笔记

    private RecyclerView coursenotes_rcylv;
    private SwipeRefreshLayout coursenotes_Srlt;
    private CourseNotesAdapter courseNotesAdapter;
    private RecyclerView notes_listview;


    /**
     * Player wrapper; its videoView, seek bar, progress bar and play and pause buttons are reached
     * directly throughout this class.
     */
    private VideoControlView videoControlView;
    /**
     * Prefix prepended to server paths that are not full URLs, in playVideo, playNextNode and the
     * download button.
     */
    private String uriHead="https://www.learning-center.example/WebApi";
    /**
     * Course being shown. It is replaced wholesale by onCourseDetail and GetCourseDetail, so code
     * holding the old reference keeps the old data.
     */
    private CourseInfo info = null;
    private ListView node_listview;
    /**
     * Node now playing. The node list click handler acts only once this has a nonempty id, which
     * playVideo assigns before its synthetic click.
     */
    private NodeBean node = new NodeBean();
    private NodeItemAdapter nodeItemAdapter;
    private DownCourseIndoDao downCourseIndoDao;
    private DownFileDao downFileDao;
    private boolean finishCourse;
    private DownFinishCourseDao downFinishDao;
    private NstdcProgressDao nstdcProgressDao;
    private NodeProgressDao nodeProgressDao;
    private NodeSaveDao nodeSaveDao;
    private DownFinishCourseDao downFinishCourseDao;
    private PlayVideoPresenter playVideoPresenter;
    /**
     * Set true just before playVideo fakes a click on the resume node, so the handler does not
     * reject it as "already playing"; the handler resets it to false.
     */
    private boolean auto = false;//判断是否正常播放，非用户点击
    /**
     * Portrait height of the player, captured the first time the screen turns landscape and used
     * to restore the normal size.
     */
    private int hight = 0;
    /**
     * Index of node in the node list; -1 means no node chosen yet, which also blocks the next-node
     * dialog from advancing.
     */
    private int nodePosition = -1;
    /**
     * Holds the intent course id, or null when none was given. It decides whether onCreate builds
     * the page and whether the login check thread runs.
     */
    private String logincallback;
    private String intentCourseId;
    /**
     * Node index passed by the caller, -1 if none. A real index marks the downloaded-course path:
     * offline start in initdata and the node list write-back in onPause.
     */
    private int intentPosition = -1;
    private List<NodeBean> nodeList = new ArrayList<>();
    /**
     * Request code for the login screen started from onCreate; matched in onActivityResult.
     */
    private static final int LOGIN_REDIRECT_INSIDE = 3000;
    /**
     * True only while the comments tab is shown, so turning back to portrait keeps the collect
     * button hidden there.
     */
    private boolean showComment=false;
    /**
     * Message code sent by the timer task to videoHandler.
     */
    private final int MP4_VIDEO_REMINDE =2000;
    /**
     * A single Timer for the whole activity; each new reminder task is scheduled on it, and it is
     * cancelled on Mp4 completion and in onDestroy.
     */
    private Timer timer;
    /**
     * Reminder task now scheduled, or null. It is cancelled and replaced on each node change and
     * after each prompt.
     */
    private mP4TimerTask mP4TimerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is open.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_play_video);

        // Registers in the app-wide activity list; onDestroy removes it.
        MyApplication.activityList.add( this);
        info = (CourseInfo) getIntent().getSerializableExtra("info");
        intentPosition = getIntent().getIntExtra("NODEPOSITION", -1);
        intentCourseId = getIntent().getStringExtra("CourseId");
        // With a course id, info is created if none was passed and takes that id. Without one, an
        // offline device or logged-out user is sent to login for a result. An online, logged-in
        // user with no id gets no page setup here; onReturnSceneData does it when a link scene is
        // restored.
        if(!TextUtils.isEmpty(intentCourseId)){
            logincallback=intentCourseId;
            if(info==null){
                info = new CourseInfo();
            }
            info.setCourseId(intentCourseId);
        }else{
            logincallback=null;
            if(NetworkStatus.getNetWorkStatus(this)<=0 || !User.getInstance().isLogin()) {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("NeedCallback", true);
                startActivityForResult(intent, LOGIN_REDIRECT_INSIDE);
            }
        }



        //开启5分钟定时器
        timer=new Timer();
        // First reminder fires 300000 ms after start, then again every 300000 ms.
        mP4TimerTask=new mP4TimerTask();
        timer.schedule(mP4TimerTask,5 * 60 * 1000, 5 * 60 * 1000);//5分钟=300000
        // Page setup runs here only on the course-id path; the other paths call initview and
        // initdata later.
        if(logincallback!=null) {
            initview();
            initdata();
        }


    }
    /**
     * Icon shown while the course is collected, paired with the "cancel collect" label.
     */
    Drawable img_collect;//取消收藏
    /**
     * Icon shown while the course is not collected, paired with the "collect" label.
     */
    Drawable img_collectcancel;//收藏

    /**
     * Binds views, tab and button listeners, and both list adapters. It can run more than once
     * (login return, scene restore, login request), and each run rebinds the listeners.
     */
    private void initview() {
        img_collect = getResources().getDrawable(R.mipmap.collection_cancel);
        // setCompoundDrawables draws nothing unless bounds are set, so both icons get their own
        // minimum size here.
        img_collect.setBounds(0, 0, img_collect.getMinimumWidth(), img_collect.getMinimumHeight());
        img_collectcancel = getResources().getDrawable(R.mipmap.collect);
        img_collectcancel.setBounds(0, 0, img_collectcancel.getMinimumWidth(), img_collectcancel.getMinimumHeight());


        videoControlView = (VideoControlView) findViewById(R.id.common_videoView);
        detail_column = (LinearLayout) findViewById(R.id.detail_column);
        relatedCourse_column =(LinearLayout) findViewById(R.id.relatedCourse_column);
        comment_column = (LinearLayout) findViewById(R.id.comment_column);
        notes_column = (LinearLayout) findViewById(R.id.notes_column);
        comment_column_tx = (TextView) findViewById(R.id.comment_column_tx);
        relatedCourse_column_tx = (TextView) findViewById(R.id.relatedCourse_column_tx);
        notes_column_tx = (TextView) findViewById(R.id.notes_column_tx);
        detail_column_tx = (TextView) findViewById(R.id.detail_column_tx);
        // The details tab starts selected, matching the detail pane shown first.
        detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
        cursor1 = (ImageView) findViewById(R.id.cursor1);
        cursor2 = (ImageView) findViewById(R.id.cursor2);
        cursor3 = (ImageView) findViewById(R.id.cursor3);
        cursor4 = (ImageView) findViewById(R.id.cursor4);

        layout_detail = (ScrollView) findViewById(R.id.layout_detail);
        layout_RelatedCourselv = (LinearLayout) findViewById(R.id.layout_RelatedCourselv);
        layout_notes = (LinearLayout) findViewById(R.id.layout_notes);
        layout_evaluate = (LinearLayout) findViewById(R.id.layout_evaluate);
        courseName = (TextView) findViewById(R.id.courseName);
        course_ratingBar = (MyRatingBar) findViewById(R.id.course_RatingBar);
        course_score = (TextView) findViewById(R.id.course_score);
        course_count = (TextView) findViewById(R.id.course_count);
        teacher = (TextView) findViewById(R.id.teacher);

        course_classify = (TextView) findViewById(R.id.Course_classify);

        course_credit = (TextView) findViewById(R.id.course_credit);
        course_duration = (TextView) findViewById(R.id.Course_Duration);
        course_progress = (TextView) findViewById(R.id.course_progress);
        course_description = (TextView) findViewById(R.id.course_description);
        course_collect = (Button) findViewById(R.id.course_collect);
        course_share = (Button) findViewById(R.id.course_share);
        add_note = (Button) findViewById(R.id.add_note);
        course_download = (Button) findViewById(R.id.course_download);
        node_listview = (ListView) findViewById(R.id.node_list);
        notes_listview=(RecyclerView)findViewById(R.id.coursenotes_rcylv);
        // The comment controller is built only for its effect on the evaluate pane; it is rebuilt
        // whenever the course changes.
        if(info!=null){
            new PlayVideoCommentController(this, findViewById(R.id.layout_evaluate),info.getCourseId());

        }

        detail_column.setOnClickListener(this);
        relatedCourse_column.setOnClickListener(this);
        notes_column.setOnClickListener(this);
        comment_column.setOnClickListener(this);
        course_collect.setOnClickListener(this);
        course_share.setOnClickListener(this);
        add_note.setOnClickListener(this);
        course_download.setOnClickListener(this);
        //相关课程
        relatedcourse_rcylv = (RecyclerView) findViewById(R.id.relatedcourse_rcylv);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        relatedcourse_rcylv.setLayoutManager(layoutManager);
        relatedcourse_Srlt=(SwipeRefreshLayout)findViewById(R.id.relatedcourse_Srlt);
        playVideoRelatedCourseAdapter=new PlayVideoRelatedCourseAdapter(this,courseInfoList);
        relatedcourse_rcylv.setAdapter(playVideoRelatedCourseAdapter);

        relatedcourse_rcylv.setOnClickListener(this);
        // Pull-to-refresh restarts at page 1; getRelatedCourse sends page 1 results to
        // AddHeaderItem rather than appending them.
        relatedcourse_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage=1;
                getRelatedCourse(intentCourseId,currentPage,10);
            }
        });
        // Load-more: onScrolled keeps lastVisibleItem current, and when scrolling stops on the
        // last adapter row the next page is requested. For example, with 10 rows and last visible
        // index 9, 9 + 1 == 10 triggers page 2.
        relatedcourse_rcylv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断滚动到底部

                if ( newState == RecyclerView.SCROLL_STATE_IDLE&&lastVisibleItem + 1 == playVideoRelatedCourseAdapter.getItemCount()) {

                    // Skips load-more during a pull refresh so two page requests do not overlap.
                    if(!relatedcourse_Srlt.isRefreshing()) {
                        //设置正在加载更多
                        playVideoRelatedCourseAdapter.changeMoreStatus(PlayVideoRelatedCourseAdapter.PULLUP_LOAD_MORE);
                        // currentPage is shared with the notes refresh, which also resets it to 1.
                        currentPage++;
                        getRelatedCourse(intentCourseId,currentPage,10);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //  最后一个可见view的的索引
                LinearLayoutManager layoutManager=(LinearLayoutManager) recyclerView.getLayoutManager();
                lastVisibleItem=layoutManager.findLastVisibleItemPosition();
            }
        });

        playVideoRelatedCourseAdapter.setOnMyItemClickListener(new PlayVideoRelatedCourseAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(int pos) {
                // Switching to a different related course reruns initdata for its id and rebuilds
                // the comments; tapping the course already shown does nothing.
                if(!intentCourseId.equals(courseInfoList.get(pos).getCourseId())) {
                    intentCourseId = courseInfoList.get(pos).getCourseId();
                    new PlayVideoCommentController(PlayVideoActivity.this, findViewById(R.id.layout_evaluate), intentCourseId);
                    initdata();
                }
            }

            @Override
            public void mLongClick(int pos) {

            }
        });

        //课程笔记
        coursenotes_rcylv = (RecyclerView) findViewById(R.id.coursenotes_rcylv);
        LinearLayoutManager layoutManager2=new LinearLayoutManager(this);
        coursenotes_rcylv.setLayoutManager(layoutManager2);
        coursenotes_Srlt=(SwipeRefreshLayout)findViewById(R.id.coursenotes_Srlt);
        // Note taps open the detail screen with the tapped note and the course name from info.
        courseNotesAdapter=new CourseNotesAdapter(this,courseNotesList);

        coursenotes_rcylv.setOnClickListener(this);
        courseNotesAdapter.setOnMyItemClickListener(new CourseNotesAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(int pos) {
                Intent intent = new Intent(PlayVideoActivity.this, NoteDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("CourseNoteInfo", courseNotesList.get(pos));
                bundle.putString("Note_CourseName", info.getCourseName());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void mLongClick(int pos) {

            }
        });
        coursenotes_rcylv.setAdapter(courseNotesAdapter);

        coursenotes_Srlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets the related-course page counter as well, since both lists share
                // currentPage.
                currentPage=1;
               getExperience(intentCourseId);
            }
        });

    }

    /**
     * Order matters. The DAOs and presenter must exist before the click listener, completion
     * listener, onResume or onPause use them, and the node adapter must be set before playVideo
     * fills it. The course detail is requested last, and its reply comes back through
     * onCourseDetail.
     */
    private void initdata() {
        getRelatedCourse(intentCourseId,1,10);
        getExperience(intentCourseId);
        // Fresh DAO instances on every call, including after a related-course switch.
        downCourseIndoDao = new DownCourseIndoDao();
        downFinishDao = new DownFinishCourseDao();
        nstdcProgressDao = new NstdcProgressDao();
        nodeProgressDao = new NodeProgressDao();
        nodeSaveDao = new NodeSaveDao();
        downFileDao = new DownFileDao();
        downFinishCourseDao = new DownFinishCourseDao();
        //初始化视频播放逻辑类
        playVideoPresenter = new PlayVideoPresenter(this,this, nstdcProgressDao, nodeSaveDao);
        //检测登录状态   是否是logincallback页面
        if (info != null && logincallback!=null && NetworkStatus.getNetWorkStatus(this) > 0) {
            if (User.getInstance().getUserName() != null) {
                CheckLoginThread checkLoginThread = new CheckLoginThread(this);
                checkLoginThread.start();
            }
        }
        //节点适配器
        nodeItemAdapter = new NodeItemAdapter(this);
        node_listview.setAdapter(nodeItemAdapter);
        //点击节点对应事件
        node_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                //的手动点击
                videoControlView.progressBar.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(node.getNodeId())) {
                    // Re-tapping the playing node shows a toast. When auto is true (the synthetic
                    // click from playVideo), the same node is replayed instead.
                    if (node.getNodeId().equals(nodeItemAdapter.getItem(position).getNodeId()) && auto == false) {
                        ToastUtil.showToast("该课程已经在播放了！");
                    } else {
                        auto = false;
                        // When leaving another node, its position is saved in the background
                        // first. The thread is given the old node object before node is reassigned
                        // below.
                        if (!node.getNodeId().equals(nodeItemAdapter.getItem(position).getNodeId())) {
                            LogUtils.e("nodeid", node.getNodeId() + "--get" + nodeItemAdapter.getItem(position).getNodeId());
                            int currentPosition_ms = videoControlView.videoView.getCurrentPosition();
                            NodeSave_UploadThread nodeSave_UploadThread = new NodeSave_UploadThread(info.getCourseId(), node, currentPosition_ms);
                            nodeSave_UploadThread.start();
                        }
                        // Selection, player source, seek and progress reporting all switch to the
                        // tapped node in this order; setUpdateSigleTime gets the new node's name
                        // and id.
                        nodePosition = position;
                        nodeItemAdapter.selected(position);
                        node = nodeItemAdapter.getItem(position);
                        playNextNode(info.getCourseName(), node);
                        videoControlView.setUpdateSigleTime(info, playVideoPresenter,info.getCourseType(),node.getNodeName(),node.getNodeId(),node);
                    }
                }
            }
        });
        //播放器节点播放逻辑
        init_node_video();
        // Online, the presenter fetches the detail. Offline, a downloaded course (intentPosition
        // set) plays from the info passed in the intent; otherwise only a failure toast is shown.
        if (NetworkStatus.getNetWorkStatus(this) > 0) {
            playVideoPresenter.GetCourseDetail(intentCourseId);
        } else {
            if (intentPosition != -1) {
                //课程详情在下载时就保存了
                showDownloadStatus();
                playVideo(info);
            } else {
                ToastUtil.showToast("网络连接失败.");
            }
        }


    }

    /**
     * Index of the last visible related-course row, updated on every scroll.
     */
    private int lastVisibleItem;
    /**
     * Page number for related courses, 1-based.
     */
    private int currentPage=1;
    private List<CourseInfo> courseInfoList =new ArrayList<>();
    private List<CourseNotesBean> courseNotesList =new ArrayList<>();

    @Override
    public void onClick(View view) {

        // The four tab cases each highlight one label, show one pane and one cursor, and hide the
        // rest. Collect and share appear only on details, and add-note only on notes.
        switch(view.getId()){

            case R.id.detail_column:
                showComment=false;
                detail_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                notes_column_tx.setTextColor(getResources().getColor(R.color.black));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                relatedCourse_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_detail.setVisibility(View.VISIBLE);
                layout_RelatedCourselv.setVisibility(View.GONE);
                layout_notes.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.VISIBLE);
                cursor2.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor4.setVisibility(View.GONE);
                // An IsCollection of "0" means not collected, so the button offers "collect" with
                // the plain icon; any other value offers "cancel collect".
                if (info.getIsCollection().equals("0")) {
                    course_collect.setText("收藏");
                    course_collect.setCompoundDrawables(img_collectcancel, null, null, null);
                } else {
                    course_collect.setText("取消收藏");
                    course_collect.setCompoundDrawables(img_collect, null, null, null);
                }
                course_collect.setVisibility(View.VISIBLE);
                course_share.setVisibility(View.VISIBLE);
                add_note.setVisibility(View.GONE);
                break;
            case R.id.relatedCourse_column:
                showComment=false;
                notes_column_tx.setTextColor(getResources().getColor(R.color.black));
                relatedCourse_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_RelatedCourselv.setVisibility(View.VISIBLE);
                layout_notes.setVisibility(View.GONE);
                layout_detail.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor4.setVisibility(View.GONE);
                cursor2.setVisibility(View.VISIBLE);
                course_collect.setVisibility(View.GONE);
                course_share.setVisibility(View.GONE);
                add_note.setVisibility(View.GONE);
                break;
            case R.id.notes_column:
                showComment=false;
                notes_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                relatedCourse_column_tx.setTextColor(getResources().getColor(R.color.black));
                comment_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_notes.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_RelatedCourselv.setVisibility(View.GONE);
                layout_evaluate.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor2.setVisibility(View.GONE);
                cursor4.setVisibility(View.GONE);

                cursor3.setVisibility(View.VISIBLE);
                course_share.setVisibility(View.GONE);
                course_collect.setVisibility(View.GONE);
                add_note.setVisibility(View.VISIBLE);
                break;
            case R.id.comment_column:
                // Recorded so onConfigurationChanged keeps the collect button hidden on this tab.
                showComment=true;
                notes_column_tx.setTextColor(getResources().getColor(R.color.black));
                comment_column_tx.setTextColor(getResources().getColor(R.color.colorPrimary));
                relatedCourse_column_tx.setTextColor(getResources().getColor(R.color.black));
                detail_column_tx.setTextColor(getResources().getColor(R.color.black));
                layout_evaluate.setVisibility(View.VISIBLE);
                layout_detail.setVisibility(View.GONE);
                layout_notes.setVisibility(View.GONE);
                layout_RelatedCourselv.setVisibility(View.GONE);
                cursor1.setVisibility(View.GONE);
                cursor2.setVisibility(View.GONE);
                cursor3.setVisibility(View.GONE);
                cursor4.setVisibility(View.VISIBLE);
                course_collect.setVisibility(View.GONE);
                course_share.setVisibility(View.GONE);
                add_note.setVisibility(View.GONE);
                break;
            case R.id.course_share:
                sharelinkdialog();

                break;
            case R.id.course_collect:
                // Both label states send the same request; the success branch in addCollectionList
                // flips the label after the server answers.
                if ("收藏".equals(course_collect.getText().toString())) {
                    addCollectionList(info.getCourseId(), "1");
                } else if ("取消收藏".equals(course_collect.getText().toString())) {
                    addCollectionList(info.getCourseId(), "1");
                }
                break;
            case R.id.add_note:

                Intent intent=new Intent(this,AddNotesActivity.class);
                intent.putExtra("CourseId",info.getCourseId());
                this.startActivity(intent);

                break;
            case R.id.course_download:
                // Queues nothing when the course is already in the download table; the status
                // label is refreshed either way.
                if(downCourseIndoDao.findCourseInfo(info.getCourseId())==null){
                    List<DownFileInfo> downList=new ArrayList<>();
                    // An Mp4 course downloads one file with no node. Any other type downloads one
                    // file per entry of nodeList, each under uriHead.
                    if("Mp4".equals(info.getCourseType())){
                        downList.add(new DownFileInfo(info.getCourseName(),null,uriHead+info.getOnlineUrl()));
                    }else{
                        for(NodeBean nodeBean:nodeList){
                            downList.add(new DownFileInfo(info.getCourseName(),nodeBean,uriHead+nodeBean.getMp4()));
                        }
                    }
                    // The extension of the first URL is stored on info and used for every file of
                    // the course.
                    info.setExtensionName(Filehelper.getInstance().getExtensionName(downList.get(0).getDownloadUrl()));
                    // The course and its file list are recorded before each file is handed to
                    // DownManager.
                    downCourseIndoDao.insertDownCoureseInfo(User.getInstance().getUserName(),info.getCourseId(),info,downList);
                    for(DownFileInfo downFileInfo:downList){
                        DownManager.getInstance().download(downFileInfo);
                    }
                }
                showDownloadStatus();
                break;
            default:
                break;
        }

    }


    /**
     * 课程收藏操作
     */
    public void addCollectionList(String ObjId, String ObjType) {
        // POSTs a collect request with empty name and remark, the object id and type, and the
        // user's sign in the ASPXAUTH header. A reply Type of 401 opens the log-out dialog, 1
        // toasts and flips the button, and any other value only toasts the message.
        String url = "https://www.learning-center.example/WebApi/mobile/AddCollectionList?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("CollectionName", "");
        stringMap.put("Remark", "");
        stringMap.put("ObjId", ObjId);
        stringMap.put("ObjType", ObjType);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParams(stringMap).addHeads(map).setUrl(url).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {

                String result = info.getRetDetail();
                ToastUtil.showToast(result);
            }

            @Override
            public void onSuccess(HttpInfo httpInfo) throws IOException {
                String result = httpInfo.getRetDetail();
               HttpResult httpResult= JsonUitl.stringToObject(result,HttpResult.class);
                // JsonUitl parses the raw reply; a body that does not parse into HttpResult
                // reaches getType on whatever the parser returns.
                if (401==httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(PlayVideoActivity.this);
                } else if (httpResult.getType() == 1) {
                    ToastUtil.showToast(httpResult.getMessage());
                    if ("收藏".equals(course_collect.getText().toString())) {
                        course_collect.setText("取消收藏");
                        course_collect.setCompoundDrawables(img_collect, null, null, null);
                    } else if ("取消收藏".equals(course_collect.getText().toString())) {
                        course_collect.setText("收藏");
                        course_collect.setCompoundDrawables(img_collectcancel, null, null, null);
                    }
                } else {
                    ToastUtil.showToast(httpResult.getMessage());
                }

            }
        });

    }

    /**
     * Fills the detail tab from info, then starts playback by course type: Mp4 plays one file,
     * JYAicc picks a node and fakes a click on it, and any other type only toasts.
     */
    public void playVideo(CourseInfo info) {
        String avgScore = info.getAvgScore();
        // AvgScore must be numeric; Float.parseFloat throws on null or text.
        float score = Float.parseFloat(avgScore);
        course_score.setText(info.getAvgScore() + "分");
        course_ratingBar.setStar(score);
        course_count.setText(info.getUserCount() + "人学过");//userCount
        course_classify.setText(info.getChannelName());
        course_description.setText(info.getDescription());
        courseName.setText(info.getCourseName());
        teacher.setText("讲师: " + info.getTeacherName());
        // A credit without a dot gets ".0" added, so "3" shows as "3.0" and "2.5" stays as it is.
        if (info.getCredit().contains(".")) {
            course_credit.setText(info.getCredit() + "分");
        }else{
            course_credit.setText(info.getCredit() + "." +"0"+ "分");
        }
        course_duration.setText(info.getDuration() + "分钟");
        course_progress.setText(info.getBrowseScore() );//完成率
        videoControlView.videoControl_title.setText(info.getCourseName());
        if ("Mp4".equals(info.getCourseType())) {
            //课程本地播放
            String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
            // A downloaded Mp4 is looked for at downrootPath + name + "/" + name + "." + ext. For
            // course "A" with ext "mp4" that is downrootPath + "A/A.mp4".
            String filePath = AppConstants.downrootPath + info.getCourseName() + "/" + info.getCourseName() + "." + extensionName;
            boolean fileExists = Filehelper.getInstance().fileIsExists(filePath);
            if (fileExists) {
                videoControlView.start(filePath);
            } else {
                // Full http URLs are used as they are; relative paths get uriHead in front.
                if (info.getOnlineUrl().startsWith("http")) {
                    videoControlView.start(info.getOnlineUrl());
                } else {
                    videoControlView.start(uriHead + info.getOnlineUrl());
                }

            }
            //上次观看位置(单位为秒)
            int lastLocation = 0;
            // LastLocation is in seconds and seekTo takes milliseconds: "90" becomes 90000, and
            // empty stays 0.
            if (!TextUtils.isEmpty(info.getLastLocation()) && !"".equals(info.getLastLocation())) {
                lastLocation = (Integer.parseInt(info.getLastLocation())) * 1000;
            }
            videoControlView.videoView.seekTo(lastLocation);
            // Scrubbing is allowed only when BrowseScore contains "100"; null or any other value
            // locks the seek bar so an unfinished course is watched in order.
            if(info.getBrowseScore()==null) {
                videoControlView.videoSeekBar.setEnabled(false);
            }else if (info.getBrowseScore()!=null&&info.getBrowseScore().contains("100")) {
                videoControlView.videoSeekBar.setEnabled(true);
            }else{
                videoControlView.videoSeekBar.setEnabled(false);
            }

            // Progress reporting for an Mp4 uses the course name and id, with no node.
            videoControlView.setUpdateSigleTime(info, playVideoPresenter, info.getCourseType(), info.getCourseName(), info.getCourseId() + "", null);
        } else if ("JYAicc".equals(info.getCourseType())) {

            //播放多节课程
            if (NetworkStatus.getNetWorkStatus(this) < 0) {//没有网络取本地保存的nodeList
                nodeList = info.getNodeList();
                nodeItemAdapter.setData(nodeList);
                if (intentPosition != -1) {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                } else {
                    int position = nodeSaveDao.findPosition(info.getCourseId());
                    if (position != -1) {
                        node = nodeList.get(position);
                        nodePosition = position;
                    }
                }
            } else {//有网络取网络请求回来的
                //视频播放
                if (intentPosition == -1) {
                    // Online without a caller index, a null LastNodeId resumes at node 0;
                    // otherwise the node whose id matches is used. If none matches, node and
                    // nodePosition keep their previous values.
                    for (int i = 0; i < nodeList.size(); i++) {
                        if(info.getLastNodeId()==null){
                            node = nodeList.get(0);
                            nodePosition = 0;
                            break;
                        }
                        // For example, if LastNodeId equals the id at index 2, node becomes that
                        // entry and nodePosition 2.
                        if (info.getLastNodeId().equals(nodeList.get(i).getNodeId())) {
                            node = nodeList.get(i);
                            nodePosition = i;
                            break;
                        }
                    }
                } else {
                    node = nodeList.get(intentPosition);
                    nodePosition = intentPosition;
                }
                LogUtils.e("onCourseDetail", node.toString() + "nodePosition" + nodePosition);
            }

            //节点播放
            auto = true;
            // The synthetic click goes through the node list listener, which plays node and starts
            // progress reporting; auto set above lets it pass the same-node check.
            node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
        } else {
            ToastUtil.showToast("视频类型不正确");
        }
    }


    /**
     * Reached with the fetched detail, or null on failure. It refreshes the download label,
     * collect button and node list, then plays or asks first.
     */
    @Override
    public void onCourseDetail(CourseInfo courseInfo) {
        if (courseInfo != null) {
            info = courseInfo;
            // Runs after info is replaced so the download lookup uses the fetched course name and
            // type.
            showDownloadStatus();
            if (info.getIsCollection().equals("0")) {
                course_collect.setText("收藏");
                course_collect.setCompoundDrawables(img_collectcancel, null, null, null);
            } else {
                course_collect.setText("取消收藏");
                course_collect.setCompoundDrawables(img_collect, null, null, null);
            }
            // Only multi-node courses carry a node list; playVideo indexes into nodeList, so it
            // must be set before playback.
            if ("JYAicc".equals(courseInfo.getCourseType())) {
                nodeList = courseInfo.getNodeList();
                nodeItemAdapter.setData(nodeList);
            }
            // Network status 2 plays directly; any other positive status shows the mobile-data
            // prompt, whose "continue" button calls playVideo.
            if (NetworkStatus.getNetWorkStatus(this) > 0 && NetworkStatus.getNetWorkStatus(this) != 2) {
                NoWifiAlert(this);
            } else {
                playVideo(courseInfo);
            }
        } else {
            ToastUtil.showToast("获取课程信息失败");
        }
    }

    /**
     * Registers the end-of-video listener. For JYAicc it marks the node complete and offers the
     * next node; for Mp4 it unlocks seeking and stops the reminder timer.
     */
    public void init_node_video() {
        videoControlView.setVideoCompelteListener(new ChnnelCallBack.VideoCompelteInterface() {
            @Override
            public void VideoCompelteListener() {
                if ("JYAicc".equals(info.getCourseType())) {
                    if(node!=null) {
                        // Status "C" is the value playNextNode treats as completed: it unlocks
                        // seeking and starts from 0.
                        node.setStatus("C");
                        nodeItemAdapter.notifyDataSetChanged();
                    }
                    // Keeps onResume from seeking and restarting playback while this dialog is up.
                    nextDialogShow =true;
                    //关闭mp4定时器
                    if(mP4TimerTask!=null) {
                        // No reminder should fire between nodes; playNextNode schedules a fresh
                        // one.
                        mP4TimerTask.cancel();
                        mP4TimerTask=null;
                    }
                    final AlertDialog alertDialog1 = new AlertDialog.Builder(PlayVideoActivity.this).create();
                    alertDialog1.setCancelable(false);
                    alertDialog1.show();
                    Window window1 = alertDialog1.getWindow();
                    window1.setContentView(R.layout.dialog_playnextnode);
                    Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                    btn_confim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog1.dismiss();
                            nextDialogShow =false;
                            // Advances only when a node is selected and one follows it. On the
                            // last node the dialog just closes.
                            if (nodePosition != -1 && (nodePosition + 1) < nodeItemAdapter.getCount()) {
                                nodePosition += 1;
                                videoControlView.progressBar.setVisibility(View.VISIBLE);
                                Toast.makeText(PlayVideoActivity.this, "正在准备下一个章节", Toast.LENGTH_SHORT).show();
                                // auto is false and the next node's id differs, so the click
                                // handler saves the finished node's progress and then plays the
                                // next one.
                                node_listview.performItemClick(node_listview.getChildAt(nodePosition), nodePosition, node_listview.getItemIdAtPosition(nodePosition));
                                videoControlView.startNextVideo();
                            }

                        }
                    });
                }
                if ("Mp4".equals(info.getCourseType())) {
                    course_progress.setText("100%");
                    videoControlView.videoSeekBar.setEnabled(true);
                    // Mp4 has nothing left to play, so the timer itself is cancelled and dropped,
                    // not just the task.
                    if(timer!=null) {
                        timer.cancel();
                        timer.purge();
                        timer=null;
                    }
                    //关闭mp4定时器
                    if(mP4TimerTask!=null) {
                        mP4TimerTask.cancel();
                        mP4TimerTask=null;
                    }
                }
            }
        });
    }

    /**
     * Called instead of recreating the activity only when orientation changes are handled by the
     * activity itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The portrait height is taken once, before the player is made full screen, so later
            // turns restore the same size.
            if (hight == 0) {
                hight = videoControlView.getMeasuredHeight();
            }
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setFullScreen();
            course_collect.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            videoControlView.setNormalScreen(hight);
            // Back in portrait, the collect button returns except on the comments tab.
            if(showComment){
                course_collect.setVisibility(View.GONE);
            }else{
                course_collect.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    protected void onResume() {
        // Skipped while the next-node dialog is open. Otherwise it seeks to saved progress, with
        // -1 (none saved) treated as 0, and resumes. Mp4 progress is read from nstdcProgressDao;
        // node progress from nodeProgressDao by course and node.
        super.onResume();
        //判断播放节点的下一节
        if ( info!=null & !nextDialogShow) {
            if ("Mp4".equals(info.getCourseType())) {
                int progress = nstdcProgressDao.findProgress(info.getCourseId());
                if (progress == -1) {
                    progress = 0;
                }
                videoControlView.seekTo(progress);
            } else if ("JYAicc".equals(info.getCourseType()) & node != null) {
                if (node != null && node.getNodeId() != null) {
                    int nodeProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
                    if (nodeProgress == -1) {
                        nodeProgress = 0;
                    }
                    videoControlView.seekTo(nodeProgress);
                }

            }
            videoControlView.videoView.start();
            videoControlView.startNextVideo();
        }
    }

    /**
     * Cleared in onPause and onDestroy. CheckLoginThread loops only while it is true and shows its
     * dialog only if it is still true.
     */
    private boolean Activity_Survive =true;
    @Override
    protected void onPause() {
        super.onPause();
        // Stops the login poll loop at its next check.
        Activity_Survive =false;
        if (info != null) {
            videoControlView.videoView.pause();//视频停留

            // Progress is saved only for a known user name.
            if(!TextUtils.isEmpty(User.getInstance().getUserName())) {
                int ms = videoControlView.videoView.getCurrentPosition();
                // A non-empty node list means a node course: local progress is updated if a row
                // exists or added if not, then reported through the presenter with nodePosition.
                if (null != nodeItemAdapter.getNodeList() && nodeItemAdapter.getNodeList().size() > 0) {
                    if (nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId()) != -1) {
                        nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), ms);
                    } else {
                        nodeProgressDao.addNodeProgress(User.getInstance().getUserName(), info.getCourseId(), node.getNodeId(), ms);
                    }
                    playVideoPresenter.postUserStudyData(info.getCourseId(), node, ms, nodePosition);
                }

                if ("Mp4".equals(info.getCourseType())) {
                    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                    //此处换算成了北京时区的毫秒，不换算hms为0:0:0
                    //先得到毫秒，然后将正常的时间减去毫秒，再掉用formatter方法。
                    String hms = formatter.format(ms - TimeZone.getDefault().getRawOffset());
                    // The offset removal cancels the default time zone so the formatter shows a
                    // duration, and the colons are then dropped: 3725000 ms formats as "01:02:05"
                    // and is sent as "010205".
                    String uptime = hms.replace(":", "").replace(" ", "");
                    LogUtils.e("uptime", "ms==" + ms + " hms==" + hms + "uptime==" + uptime);
                    playVideoPresenter.uploadTimeNode(uptime, info.getCourseId(), ms);
                }
                // For a downloaded node course, the current node list, with any "C" statuses, is
                // written back to the download table so offline play sees it.
                if (intentPosition != -1 && "JYAicc".equals(info.getCourseType())) {
                    info.setNodeList(nodeItemAdapter.getNodeList());
                    downCourseIndoDao.updateDownCoureseInfo(info.getCourseId(), info);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the login poll before teardown.
        Activity_Survive =false;
        if (info != null) {
            videoControlView.videoView.stopPlayback();
        }
        // Both the Timer and its task are cancelled so no reminder message reaches a destroyed
        // screen.
        if(timer!=null) {
            timer.cancel();
            timer.purge();
            timer=null;
        }
        //关闭mp4定时器
        if(mP4TimerTask!=null) {
            mP4TimerTask.cancel();
            mP4TimerTask=null;
        }
        MyApplication.activityList.remove(this);
    }

    /**
     * Shown when the login poll reports "offline". Playback stops; confirming cancels every
     * pending download handle, clears the user, opens login and closes this screen.
     */
    public void showDialog() {
        videoControlView.videoView.stopPlayback();
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_401);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialog.dismiss();
                for (Cancelable cb : MyApplication.downloadInfoMap.values()) {
                    if (null != cb)
                        cb.cancel();
                }
                Intent intent=new Intent(PlayVideoActivity.this,LoginActivity.class);
                // reset runs before login starts, so the login screen sees no saved user.
                User.getInstance().reset();
                intent.putExtra("NeedCallback",true);
                startActivity(intent);
                PlayVideoActivity.this.finish();
            }
        });
    }


    /**
     * Non-cancelable prompt before playing on mobile data. "Continue" plays whatever info holds at
     * tap time; "not now" leaves the page without playback.
     */
    public void NoWifiAlert(Context context) {

        new AlertDialog.Builder(context).setTitle("警告").setIcon(android.R.drawable.ic_dialog_alert).setMessage("目前网络状态为:数据流量，是否继续播放视频?").
                setCancelable(false).setPositiveButton("继续播放", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                playVideo(info);
                dialog.dismiss();
            }
        }).setNegativeButton("暂不播放", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        }).show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean goesBack = false;
            int ori = this.getResources().getConfiguration().orientation;     //获取屏幕方向

            // Back in portrait closes the screen. In landscape it forces portrait instead, which
            // returns the player to normal size through onConfigurationChanged.
            if (ori == Configuration.ORIENTATION_PORTRAIT) {
                finish();
            } else if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // Returns false without calling super for the back key.
            return goesBack;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Restarts the five-minute reminder so each node gets a full interval, then loads the node
     * from a local file or a URL and seeks.
     */
    private void playNextNode(String CourseName, NodeBean node) {
        //关闭mp4定时器
        if(mP4TimerTask!=null) {
            mP4TimerTask.cancel();
            mP4TimerTask=null;
        }
        // timer.schedule throws if the Timer was cancelled earlier, which the Mp4 completion
        // branch does.
        mP4TimerTask=new mP4TimerTask();
        timer.schedule(mP4TimerTask,5 * 60 * 1000, 5 * 60 * 1000);//5分钟=300000
        LogUtils.e("init_node_video","playNextNode_计时器重开");

        String extensionName= Filehelper.getInstance().getExtensionName(node.getMp4());
        // A downloaded node file is named by node id: downrootPath + course + "/" + nodeId + "." +
        // ext.
        String filepath = AppConstants.downrootPath + CourseName + "/" + node.getNodeId() + "."+extensionName;
        boolean fileExists = Filehelper.getInstance().fileIsExists(filepath);
        if (fileExists) {
            videoControlView.start(filepath);
        } else {
            // Here any path containing "http" counts as a full URL; others get uriHead.
            if(node.getMp4().contains("http")){
                videoControlView.start(node.getMp4());
            }else{
                videoControlView.start(uriHead + node.getMp4());
            }
        }
        //判断是否已完成
        if (node.getStatus().equals("C")) {
            // A completed node restarts from 0 with scrubbing allowed.
            videoControlView.seekTo(0);
            videoControlView.videoSeekBar.setEnabled(true);
        } else {
            // An unfinished node locks scrubbing and seeks to the larger of the server time
            // (seconds × 1000) and local progress. For example, "120" gives 120000 and local
            // 150000 wins. With no server time and no local row (-1), max(-1, 0) gives 0.
            videoControlView.videoSeekBar.setEnabled(false);
            int seekTime = 0;
            if (node.getTime() != null && !node.getTime().equals("")) {
                seekTime = Integer.parseInt(node.getTime()) * 1000; //视频时间*1000
            }
            int nodeProgress = 0;
            nodeProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            int position = nodeProgress > seekTime ? nodeProgress : seekTime;
            videoControlView.seekTo(position);
            Log.e("node进度", "nodeProgress ? seekTime" + nodeProgress + "=" + seekTime + "progress" + position);
        }
    }

    /**
     * Changes the download label only for finished or downloading states; any other state leaves
     * the label as it is.
     */
    private void showDownloadStatus() {
        int status = getDownLoadStatus();
        if (status == DownManager.STATE_FINISH) {
            course_download.setText("已下载");
        } else if (status == DownManager.STATE_DOWNLOADING) {
            course_download.setText("下载中" + getDownlaodProgress() + "%");
        }
    }

    /**
     * Percent shown on the download button. An Mp4 reads its single entry from downMap. JYAicc
     * averages all files of the course, and a file missing from downMap counts as 0.
     */
    private int getDownlaodProgress() {
        double count = 0;
        if ("Mp4".equals(info.getCourseType())) {
            // Single-file entries use the key courseName + courseName, the same key
            // getDownLoadStatus reads.
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo != null) {
                count = downFileInfo.getProgress();
            }
        } else if ("JYAicc".equals(info.getCourseType())) {
            float totalCount = 0.0f;
            List<DownFileInfo> downList = downCourseIndoDao.findCourseInfoList(info.getCourseId());
            for (int i = 0; i < downList.size(); i++) {
                DownFileInfo subFileInfo = downList.get(i);
                DownFileInfo downFileInfo = MyApplication.downMap.get(subFileInfo.getCourseName() + subFileInfo.getDownName());
                if (downFileInfo != null) {
                    int progress = downFileInfo.getProgress();
                    // Each file contributes progress / count. With four files at 100, 50, 0 and
                    // one missing, the total is 37.5, cast to 37.
                    totalCount += progress * 1.0f / downList.size();
                }
            }
            count = totalCount;
            LogUtils.e("多视频进度", count + "");


        }
        return (int) count;
    }

    /**
     * Folds per-file download states into one value. Mp4 returns its entry's state, or 0 if
     * absent. JYAicc returns 0 if any file is missing from downMap, DOWNLOADING if any file is
     * downloading, and FINISH if all files are finished.
     */
    private int getDownLoadStatus() {
        int status = 0;

        if ("Mp4".equals(info.getCourseType())) {
            DownFileInfo downFileInfo = MyApplication.downMap.get(info.getCourseName() + info.getCourseName());
            if (downFileInfo != null) {
                status = downFileInfo.getState();
            }
        } else {
            if ("JYAicc".equals(info.getCourseType())) {
                int totalCount = 0;
                // The file list comes from the download table; a null list falls back to counting
                // files on disk.
                List<DownFileInfo> downList = downCourseIndoDao.findCourseInfoList(info.getCourseId());
                if (downList != null) {
                    for (int i = 0; i < downList.size(); i++) {
                        DownFileInfo subFileInfo = downList.get(i);
                        DownFileInfo downFileInfo = MyApplication.downMap.get(subFileInfo.getCourseName() + subFileInfo.getDownName());
                        // One file not yet in downMap makes the whole course report 0.
                        if (downFileInfo == null) {
                            return status;
                        }
                        int state = downFileInfo.getState();
                        if (state == DownManager.STATE_DOWNLOADING) {
                            return DownManager.STATE_DOWNLOADING;
                        }
                        if (state == DownManager.STATE_FINISH) {
                            totalCount += DownManager.STATE_FINISH;
                        }
                    }
                    // Summing STATE_FINISH per finished file and comparing with count ×
                    // STATE_FINISH checks that every file finished. The non-zero test stops an
                    // empty list from passing.
                    if (totalCount != 0 && totalCount == downList.size() * DownManager.STATE_FINISH) {
                        return DownManager.STATE_FINISH;
                    }
                } else {
                    // With no nodes there is nothing to count, so 0 is returned.
                    if (nodeList.size() == 0) {
                        return status;
                    }
                    String filePath = AppConstants.downrootPath + "/" + info.getCourseName();
                    String extensionName = Filehelper.getInstance().getExtensionName(info.getOnlineUrl());
                    // The download is finished when the course folder holds as many files of the
                    // online URL's extension as there are nodes.
                    int mp4Count = Filehelper.getInstance().GetMp4Num(filePath, extensionName);
                    if (mp4Count == nodeList.size()) {
                        return DownManager.STATE_FINISH;
                    }
                }
            }
            // Every non-Mp4 case that did not return above, other course types included, ends with
            // the fixed value 2.
            status = 2;
        }
        return status;
    }

    /**
     * POSTs one page of related courses with the user's sign, with cache type 2. Page 1 goes to
     * AddHeaderItem and later pages to AddFooterItem, and the footer is then set back to
     * NO_LOAD_MORE.
     */
    public void getRelatedCourse(String CourseId,int page,int rows){
        String url="https://www.learning-center.example/WebApi/mobile/RelatedCourse?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("CourseId",CourseId);
        stringMap.put("Page",page+"");
        stringMap.put("Rows",rows+"");
        stringMap.put("StartTime","");
        stringMap.put("EndTime","");
        stringMap.put("OrderType","");
        stringMap.put("OrderDesc","");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                // The refresh spinner is stopped first, so it also stops when the reply is a 401.
                if(relatedcourse_Srlt.isRefreshing()) {
                    relatedcourse_Srlt.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(PlayVideoActivity.this);
                } else {
                    // Courses are read from Data.List; a reply without Data makes getJSONObject
                    // throw.
                    JSONObject jsonObject1 = jsonObject.getJSONObject("Data");
                    String totalCount = jsonObject1.optString("TotalCount");
                    JSONArray array = jsonObject1.optJSONArray("List");
                    List<CourseInfo> newCourseInfoList = JsonUitl.stringToList(array.toString(), CourseInfo.class);
                    Log.e("CourseInfo", newCourseInfoList.size() + "");
                    if(page==1) {
                        playVideoRelatedCourseAdapter.AddHeaderItem(newCourseInfoList);
                    }else{
                        playVideoRelatedCourseAdapter.AddFooterItem(newCourseInfoList);
                    }
                    playVideoRelatedCourseAdapter.notifyDataSetChanged();
                    relatedcourse_Srlt.setRefreshing(false);
                    playVideoRelatedCourseAdapter.changeMoreStatus(PlayVideoRelatedCourseAdapter.NO_LOAD_MORE);

                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast( info.getRetDetail());
            }
        });
    }
    /**
     * Fetches the course's notes; Data is a plain array handed to AddHeaderItem whether the call
     * came from setup or from pull-to-refresh.
     */
    public void getExperience(String CourseId){
        String url="https://www.learning-center.example/WebApi/mobile/GetExperience?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String,String> stringMap=new HashMap<>();
        stringMap.put("CourseId",CourseId);
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(), new Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws Exception {
                if(coursenotes_Srlt.isRefreshing()) {
                    coursenotes_Srlt.setRefreshing(false);
                }
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                String type = jsonObject.optString("Type");
                if ("401".equals(type)) {
                    DialogShowUtils.showLoginOutDialog(PlayVideoActivity.this);
                } else {
                    JSONArray array = jsonObject.optJSONArray("Data");
                    List<CourseNotesBean> newCourseNotesList = JsonUitl.stringToList(array.toString(), CourseNotesBean.class);
                    Log.e("CourseNotesBean", newCourseNotesList.size() + "");
                    courseNotesAdapter.AddHeaderItem(newCourseNotesList);
                    courseNotesAdapter.notifyDataSetChanged();
                    coursenotes_Srlt.setRefreshing(false);
                    courseNotesAdapter.changeMoreStatus(CourseNotesAdapter.NO_LOAD_MORE);

                }
            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                ToastUtil.showToast( info.getRetDetail());
            }
        });
    }

    /**
     * The activity's own detail request, used after login and scene restore. It replaces info and
     * rebuilds the comment pane but does not call playVideo or onCourseDetail.
     */
    public void GetCourseDetail(String courseId) {
        String url = "https://www.learning-center.example/WebApi/mobile/GetCourseDetail?";
        Map<String, String> params = new HashMap<>();
        params.put("Id", courseId);
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().setUrl(url).addParams(params).addHeads(map).setRequestType(HttpInfo.POST).build(), new Callback() {
            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("GetCourseDetail", result);
            }

            @Override
            public void onSuccess(HttpInfo httpInfo) throws IOException, JSONException {
                String result = httpInfo.getRetDetail();

                JSONObject jsonObject = new JSONObject(result);
                String Type = jsonObject.optString("Type");
                // A 401 reply is only logged; info stays as it was.
                if (!"401".equals(Type)) {
                    JSONObject object = jsonObject.getJSONObject("Data");
                    CourseInfo courseInfo = JsonUitl.stringToObject(object.toString(), CourseInfo.class);
                    info = courseInfo;
                    new PlayVideoCommentController(PlayVideoActivity.this,findViewById(R.id.layout_evaluate),info.getCourseId());

                }
                LogUtils.e("GetCourseDetail", result);
            }
        });

    }

    /**
     * 分享对话框，shareURL为分享链接
     */
    public void sharedialog(final String shareURL) {
        // Bottom share sheet with three targets. Each builds a webpage share of the course title,
        // with the description and image added only when non-empty, and closes the sheet once the
        // share starts.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.share_dialg_style);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        Button mWeiBoShare = (Button) window.findViewById(R.id.weibo_btn);
        Button mWeChatShare = (Button) window.findViewById(R.id.weichat_tbn);
        Button mQQShare = (Button) window.findViewById(R.id.qq_btn);
        TextView txtCancle=(TextView)window.findViewById(R.id.cancle_tv);
        txtCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // 设置 分享至新浪微博的按钮触发事件
        mWeiBoShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams shareParams = new Platform.ShareParams();

                //网页分享形式
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(info.getCourseName());
                if(info.getDescription()!=null&&!info.getDescription().equalsIgnoreCase("")) {
                    shareParams.setText(info.getDescription());
                }
                if(info.getCourseImg()!=null&&!info.getCourseImg().equalsIgnoreCase("")) {
                    shareParams.setImageUrl(info.getCourseImg());
                    shareParams.setImagePath(info.getCourseImg());
                }
                shareParams.setUrl(shareURL);

                // Results arrive through the listener as success, failure or cancel toasts.
                Platform platform = ShareSDK.getPlatform(SinaWeibo.NAME);

                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        //分享成功
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        //分享失败
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        //分享取消
                        ToastUtil.showToast("分享取消");
                    }
                });
                // 执行分享
                platform.share(shareParams);
                alertDialog.dismiss();
            }
        });

        mWeChatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Platform.ShareParams shareParams = new Platform.ShareParams();

                //网页分享形式
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(info.getCourseName());
                if(info.getDescription()!=null&&!info.getDescription().equalsIgnoreCase("")) {
                    shareParams.setText(info.getDescription());
                }
                if(info.getCourseImg()!=null&&!info.getCourseImg().equalsIgnoreCase("")) {
                    shareParams.setImageUrl(info.getCourseImg());
                    shareParams.setImagePath(info.getCourseImg());
                }

                shareParams.setUrl(shareURL);
                Platform platform = ShareSDK.getPlatform(Wechat.NAME);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        //分享成功
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        //分享失败
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        //分享取消
                        ToastUtil.showToast("分享取消");
                    }
                });

                platform.share(shareParams);
                alertDialog.dismiss();
            }
        });

        // 设置 分享至QQ的按钮触发事件
        mQQShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The QQ variant sets the link with setTitleUrl and sets no image path.
                Platform.ShareParams shareParams = new Platform.ShareParams();

                //网页分享形式
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(info.getCourseName());
                if(info.getDescription()!=null&&!info.getDescription().equalsIgnoreCase("")) {
                    shareParams.setText(info.getDescription());
                }
                if(info.getCourseImg()!=null&&!info.getCourseImg().equalsIgnoreCase("")) {
                    shareParams.setImageUrl(info.getCourseImg());
                }
                shareParams.setTitleUrl(shareURL); // 标题的超链接


                Platform platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                        //分享成功
                        ToastUtil.showToast("分享成功");
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable throwable) {
                        //分享失败
                        ToastUtil.showToast("分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        //分享取消
                        ToastUtil.showToast("分享取消");
                    }
                });
                platform.share(shareParams);
                alertDialog.dismiss();
            }
        });
    }
    /**
     * Asks MobLink for an id for the share-course scene, then opens the share sheet with shareUrl
     * + course id + "&mobid=" + that id; on failure it only toasts and logs.
     */
    public void sharelinkdialog() {
        Scene s = new Scene();
        s.path = "/moblink/ShareCourse";
        s.source = null;
        s.params = null;
        MobLink.getMobID(s, new ActionListener() {
            public void onResult(Object data) {
                // 获取MobID成功，替换短链中相应参数生成最终长链
                sharedialog(shareUrl + info.getCourseId() + "&mobid=" + data.toString());
            }

            public void onError(Throwable t) {
                // 获取MobID失败的处理
                ToastUtil.showToast("Get MobID Failed!");
                Log.e("获取mobID失败", t.toString());
            }
        });
    }
    /**
     * Base share link; the course id is appended straight after "Courseid=".
     */
    private String shareUrl="http://www.learning-center.example/WebApi/mobile/ShareCourse?Courseid=";

    /**
     * Reached when the app is opened from a shared link. A "Courseid" parameter becomes
     * intentCourseId, its detail is requested, and the page is built only when online and logged
     * in.
     */
    @Override
    public void onReturnSceneData(Scene scene) {
        if(null != scene){
            if(null!=scene.params && scene.params.containsKey("Courseid")) {
                intentCourseId = scene.params.get("Courseid").toString();
                //页面初始化
                GetCourseDetail(intentCourseId);
                // logincallback stays null on this path, so initdata does not start the login
                // poll.
                if(NetworkStatus.getNetWorkStatus(this) > 0&&User.getInstance().isLogin()) {
                    initview();
                    initdata();
                }
            }
        }
    }
    /**
     * POSTs account, password, client id and device IMEI. When the reply Type is 1, it fills the
     * user singleton from Data and the ASPXAUTH response header, saves it, then loads the course
     * and builds the page.
     */
    public void loginRequiest() {
        String url = "https://www.learning-center.example/WebApi/mobile/ValidateUser?";
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Account", User.getInstance().getUserAccount());
        stringMap.put("Password", User.getInstance().getPassWord() );
        stringMap.put("CId", MyApplication.ClientId);
        stringMap.put("Mac", ImeiUtils.getImei());
        LogUtils.e("loginRequiest", User.getInstance().getUserAccount() + "--" + "id==" + MyApplication.ClientId + "imei==" + ImeiUtils.getImei());
        OkHttpUtil.getDefault(this).doAsync(HttpInfo.Builder().addParams(stringMap).setUrl(url).setRequestType(HttpInfo.POST).build(), new Callback() {

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                LogUtils.e("loginRequiest", result+info.getRetCode());
            }

            @Override
            public void onSuccess(HttpInfo info) throws IOException {
                String result = info.getRetDetail();
                HttpResult httpResult=JsonUitl.stringToObject(result,HttpResult.class) ;
                LogUtils.e("loginRequiest", result);
                if(httpResult.getType()==1) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject data = jsonObject.getJSONObject("Data");
                        UserInfo userInfo = JsonUitl.stringToObject(data.toString(), UserInfo.class);
                        // The session token comes from the response header, not the body, and goes
                        // into the ASPXAUTH header of later requests.
                        User.getInstance().setSign(info.getHeads().get("ASPXAUTH"));
                        User.getInstance().setTotalCredit(userInfo.getTotalCredit());
                        User.getInstance().setScoreRank(userInfo.getScoreRank());
                        User.getInstance().setLogin(true);
                        User.getInstance().setCoins(userInfo.getCion());
                        User.getInstance().setUserName(userInfo.getUsername());
                        User.getInstance().save();
                        GetCourseDetail(intentCourseId);
                        initview();
                        initdata();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login builds the page; if login is cancelled, the screen stays empty.
        if(RESULT_OK==resultCode){
            switch(requestCode){
                case LOGIN_REDIRECT_INSIDE:
                    GetCourseDetail(intentCourseId);
                    initview();
                    initdata();
                    break;
            }
        }
    }
    /**
     * True from the end of a node until its next-node dialog is confirmed; onResume skips seeking
     * and restarting while it is set.
     */
    boolean  nextDialogShow=false;

    private AlertDialog dialog=null;
    /**
     * Saves and reports progress for the node being left when the user switches nodes, off the UI
     * thread.
     */
    private class NodeSave_UploadThread extends Thread {
        String CourseId;
        NodeBean node;
        int currentPosition;

        public NodeSave_UploadThread(String CourseId, NodeBean node, int currentPosition) {
            this.CourseId = CourseId;
            this.node = node;
            this.currentPosition = currentPosition;
        }

        @Override
        public void run() {
            //切换节点时，保存本地进度并将视频的已经观看进度更新服务器
            //先进行节点进度判断 point
            int findProgress = nodeProgressDao.findNodeProgress(info.getCourseId(), node.getNodeId());
            if (findProgress != -1) {//不为-1，就更新
                // Keeps the larger of the stored and current position, so going back does not
                // lower saved progress. Stored 200000 and current 50000 stays 200000.
                int progress = findProgress > currentPosition ? findProgress : currentPosition;
                nodeProgressDao.updateNodeProgress(info.getCourseId(), node.getNodeId(), progress);
            } else {//为-1，就添加
                nodeProgressDao.addNodeProgress(User.getInstance().getUserName(), info.getCourseId(), node.getNodeId(), currentPosition);
            }
            // The server report uses the position at the moment of switching, not the larger
            // stored value.
            playVideoPresenter.postUserStudyData(CourseId, node, currentPosition, nodePosition);
        }
    }
    /**
     * Created on the main thread at field setup, so messages from the Timer thread are handled on
     * the UI thread.
     */
    private Handler videoHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case  MP4_VIDEO_REMINDE:
                    // If the video is not playing when the reminder fires, nothing happens and the
                    // periodic task keeps running.
                    if(videoControlView.videoView.isPlaying()){//播放时提问
                        LogUtils.e("MP4_提示");
                        // Pauses through the player's own pause button so its controls update.
                        videoControlView.videoPauseBtn.performClick();
                        // The current task is dropped so no further prompt stacks up while this
                        // one is open.
                        if(mP4TimerTask!=null) {
                            mP4TimerTask.cancel();
                            mP4TimerTask=null;
                            LogUtils.e("handleMessage","mP4TimerTask清空"+mP4TimerTask);
                        }
                        alertDialog1=new AlertDialog.Builder(PlayVideoActivity.this).create();
                        alertDialog1.setCancelable(false);
                        alertDialog1.show();
                        Window window1 = alertDialog1.getWindow();
                        window1.setContentView(R.layout.dialog_playnextnode);
                        Button btn_confim = (Button) window1.findViewById(R.id.btn_confim);
                        TextView textview_note=(TextView)window1.findViewById(R.id.dialog_content);
                        textview_note.setText("继续播放");
                        btn_confim.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog1.dismiss();
                                videoControlView.videoPlayImg.performClick();
                                // Resuming schedules a new task, so the next prompt comes a full
                                // five minutes after confirming.
                                mP4TimerTask=new mP4TimerTask();
                                timer.schedule(mP4TimerTask,5 * 60 * 1000, 5 * 60 * 1000);//5分钟=300000
                                LogUtils.e("handleMessage","继续播放__计时器重开");
                            }
                        });
                    }
                    break;
            }

        }
    };
    AlertDialog alertDialog1;
    /**
     * Runs on the Timer thread; it only posts MP4_VIDEO_REMINDE to videoHandler, which does the UI
     * work.
     */
    class mP4TimerTask extends TimerTask{

        @Override
        public void run() {
            videoHandler.sendEmptyMessage(MP4_VIDEO_REMINDE);
        }
    }
    /**
     * Polls the presenter's login status every 30 seconds while the screen is alive and opened
     * with a course id. On "offline" it shows the log-out dialog on the UI thread.
     */
    class CheckLoginThread extends Thread {

        private Context context;
        public CheckLoginThread(Context context) {
            this.context = context;
            // Built in the constructor so the Handler binds to the creating thread's looper (the
            // UI thread, from initdata) rather than this worker thread.
            handler = new Handler();
        }

        public void run() {
            while(Activity_Survive &&logincallback!=null){
                try {
                    String status = playVideoPresenter.CheckLoginStatus();
                    // Only "offline" ends the loop early; null or any other status keeps polling.
                    if (status != null && "offline".equals(status)) {
                        break;
                    }
                    sleep(30000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because the loop also ends when the screen
                    // pauses or closes; then only a log line is written.
                    if(Activity_Survive &&logincallback!=null) {
                        onPause();
                        showDialog();
                    }else{
                        Log.i("PlayVideoActivity", "one Thread is stoped");
                    }
                }
            });
        }

        private Handler handler;


    }
}
