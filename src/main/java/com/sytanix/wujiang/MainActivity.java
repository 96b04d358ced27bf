/*
 * Main screen with five bottom tabs. Home is a plain view in the layout holding a banner, a
 * recommended-course grid and ten shortcut entries. The other four tabs are fragments, each
 * created on first use and switched with hide/show inside one container. onCreate binds views and
 * selects home, wires listeners, then loadDatas starts async requests for banner links and
 * recommended courses. When the device is online and the user is logged in, loadDatas also uploads
 * offline study progress from the local DAOs through a PlayVideoPresenter. Other code can store a
 * Bundle with setFragmentData and then jump to a tab through toCourseFragment or toExamFragment.
 */
package com.sytanix.wujiang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.activity.BookListActivity;
import com.sytanix.wujiang.activity.CommentActivity;
import com.sytanix.wujiang.activity.DownloadActivity;
import com.sytanix.wujiang.activity.InformationActivity;
import com.sytanix.wujiang.activity.IntelligenceActivity;
import com.sytanix.wujiang.activity.NoticeListActivity;
import com.sytanix.wujiang.activity.PlayH5Activity;
import com.sytanix.wujiang.activity.PlayHistoryActivity;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.activity.ProductionsActivity;
import com.sytanix.wujiang.activity.PxActivity;
import com.sytanix.wujiang.activity.RankingActivity;
import com.sytanix.wujiang.adapter.HomeCourseAdapter;
import com.sytanix.wujiang.adapter.RollPagerAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.link;
import com.sytanix.wujiang.db.NodeSaveDao;
import com.sytanix.wujiang.db.NstdcProgressDao;
import com.sytanix.wujiang.fragment.CourseFragment;
import com.sytanix.wujiang.fragment.ExamFragment;
import com.sytanix.wujiang.fragment.MyCourseFragment;
import com.sytanix.wujiang.fragment.NewMeFragment;
import com.sytanix.wujiang.present.PlayVideoPresenter;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.NetworkStatus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 主界面：首页 课程 学习 考试 我的
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * These indexes double as positions in the tabs array and in the colour loop of selectTab. The
     * views in initViews must therefore be listed in this same order.
     */
    private static final int TAB_HOME = 0;
    private static final int TAB_COURSE = 1;
    private static final int TAB_STUDY = 2;
    private static final int TAB_EXAM = 3;
    private static final int TAB_ME = 4;

    private TextView[] tabs;
    //首页入口及其界面
    private final int[] entryIds = {R.id.home_px, R.id.home_ranking, R.id.home_info, R.id.home_productions, R.id.home_notice,
            R.id.home_comment, R.id.home_intelligence, R.id.home_history, R.id.home_download, R.id.home_books};
    /**
     * Parallel to entryIds: the view at entryIds[i] opens entryActivities[i], so both arrays must
     * keep the same length and order. For example, home_notice at index 4 opens
     * NoticeListActivity.
     */
    private final Class<?>[] entryActivities = {PxActivity.class, RankingActivity.class, InformationActivity.class,
            ProductionsActivity.class, NoticeListActivity.class, CommentActivity.class, IntelligenceActivity.class,
            PlayHistoryActivity.class, DownloadActivity.class, BookListActivity.class};
    private View homeView;
    private CourseFragment courseFragment;
    private MyCourseFragment myCourseFragment;
    private ExamFragment examFragment;
    private NewMeFragment newMeFragment;
    /**
     * Null while home is showing, because home has no fragment.
     */
    private Fragment currentFragment;
    /**
     * Starts at -1 so the first selectTab(TAB_HOME) in initViews is not skipped by the same-tab
     * check.
     */
    private int currentTab = -1;
    //轮播图跳转到课程/考试时传给fragment的数据
    private Bundle fragmentData;

    private RollPagerView home_banner;
    private RollPagerAdapter rollPagerAdapter;
    private GridView home_courseGv;
    private HomeCourseAdapter homeCourseAdapter;
    /**
     * Starts as the empty list handed to the grid adapter. getRecommendCourse replaces this field,
     * and the grid click handler reads positions from it.
     */
    private List<CourseInfo> courseInfoList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.activityList.add(this);
        initViews();
        initListener();
        loadDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.activityList.remove(this);
    }

    public void initViews() {
        tabs = new TextView[]{
                (TextView) findViewById(R.id.main_tab_home),
                (TextView) findViewById(R.id.main_tab_course),
                (TextView) findViewById(R.id.main_tab_study),
                (TextView) findViewById(R.id.main_tab_exam),
                (TextView) findViewById(R.id.main_tab_me)};
        homeView = findViewById(R.id.main_home);
        home_banner = (RollPagerView) findViewById(R.id.home_banner);
        rollPagerAdapter = new RollPagerAdapter(this, new ArrayList<link>());
        home_banner.setAdapter(rollPagerAdapter);
        home_courseGv = (GridView) findViewById(R.id.home_courseGv);
        homeCourseAdapter = new HomeCourseAdapter(this, courseInfoList);
        home_courseGv.setAdapter(homeCourseAdapter);
        // On this first call there is no fragment to hide or add. The effect is to show homeView
        // and colour the tabs with home selected.
        selectTab(TAB_HOME);
    }

    public void initListener() {
        for (TextView tab : tabs) {
            // Every tab routes to onClick, which finds its index by identity.
            tab.setOnClickListener(this);
        }
        for (int id : entryIds) {
            // The ten entry views share the same onClick and are matched by view id.
            findViewById(id).setOnClickListener(this);
        }
        home_courseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the field's current list, the same list the adapter was
                // last given.
                toplayVideo(courseInfoList.get(position));
            }
        });
    }

    public void loadDatas() {
        getLinkList();
        getRecommendCourse();
        // A network status above 0 counts as connected. Both conditions must hold before any
        // offline progress is sent.
        if (NetworkStatus.getNetWorkStatus(this) > 0 && User.getInstance().isLogin()) {
            uploadOfflineData();
        }
    }

    @Override
    public void onClick(View v) {
        // Tabs are checked first, by object identity, and a match returns before any entry id is
        // compared.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                selectTab(i);
                return;
            }
        }
        for (int i = 0; i < entryIds.length; i++) {
            if (entryIds[i] == v.getId()) {
                // The activity at the same index as the matched entry id is started.
                startActivity(new Intent(this, entryActivities[i]));
            }
        }
    }

    /**
     * 切换底部tab：fragment用show/hide切换，重新显示时fragment在onHiddenChanged里刷新
     */
    private void selectTab(int index) {
        // Reselecting the current tab does nothing, so a fragment is never added to the container
        // twice.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        Fragment fragment = null;
        // TAB_HOME has no case, so fragment stays null. The old fragment is hidden and only
        // homeView becomes visible.
        switch (index) {
            case TAB_COURSE:
                if (courseFragment == null) {
                    courseFragment = new CourseFragment();
                }
                fragment = courseFragment;
                break;
            case TAB_STUDY:
                if (myCourseFragment == null) {
                    myCourseFragment = new MyCourseFragment();
                }
                fragment = myCourseFragment;
                break;
            case TAB_EXAM:
                if (examFragment == null) {
                    examFragment = new ExamFragment();
                }
                fragment = examFragment;
                break;
            case TAB_ME:
                if (newMeFragment == null) {
                    newMeFragment = new NewMeFragment();
                }
                fragment = newMeFragment;
                break;
        }
        if (fragment != null) {
            // The first visit adds the fragment into main_content. Later visits show the existing
            // instance, which keeps its state.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.add(R.id.main_content, fragment);
            }
        }
        transaction.commit();
        // homeView is toggled outside the transaction, because it is a plain view and not a
        // fragment.
        homeView.setVisibility(index == TAB_HOME ? View.VISIBLE : View.GONE);
        // Becomes null on home, so the next switch has nothing to hide.
        currentFragment = fragment;
        currentTab = index;
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab gets one colour and all others a second colour. The loop runs on
            // every real switch.
            tabs[i].setTextColor(i == index ? Color.parseColor("#07bfff") : Color.parseColor("#333333"));
        }
    }

    /**
     * Returns whatever Bundle was last stored. It is not cleared after it is read.
     */
    public Bundle getFragmentData() {
        return fragmentData;
    }

    /**
     * Stores a Bundle to be fetched later through getFragmentData. Set it before calling
     * toCourseFragment or toExamFragment.
     */
    public void setFragmentData(Bundle fragmentData) {
        this.fragmentData = fragmentData;
    }

    /**
     * Public entry points that switch tabs from outside this class.
     */
    public void toCourseFragment() {
        selectTab(TAB_COURSE);
    }

    public void toExamFragment() {
        selectTab(TAB_EXAM);
    }

    private void toplayVideo(CourseInfo courseInfo) {
        String courseType = courseInfo.getCourseType();
        // "Mp4" and "JYAicc" open the video player with only the CourseId. "h5" opens
        // PlayH5Activity with a url. Any other type does nothing.
        if ("Mp4".equals(courseType) || "JYAicc".equals(courseType)) {
            Intent intent = new Intent(this, PlayVideoActivity.class);
            intent.putExtra("CourseId", courseInfo.getCourseId());
            startActivity(intent);
        }
        if ("h5".equals(courseType)) {
            Intent intent = new Intent(this, PlayH5Activity.class);
            // An OnlineUrl containing "http" is used as is. Otherwise it is treated as a path and
            // put after the WebApi base, so "/course/1" becomes the base followed by "/course/1".
            // A null OnlineUrl would throw here.
            if (courseInfo.getOnlineUrl().contains("http")) {
                intent.putExtra("url", courseInfo.getOnlineUrl());
            } else {
                intent.putExtra("url", "https://www.learning-portal.example/WebApi" + courseInfo.getOnlineUrl());
            }
            intent.putExtra("CourseId", courseInfo.getCourseId());
            startActivity(intent);
        }
    }

    /**
     * 轮播图
     */
    public void getLinkList() {
        String url = "https://www.learning-portal.example/WebApi/mobile/GetLinkList?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("getLinkList", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        // Any Type other than "401" is parsed as success. Data.List is mapped to
                        // link beans and replaces the banner's data.
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(MainActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            List<link> linkList = JsonUitl.stringToList(jsonArray.toString(), link.class);
                            rollPagerAdapter.changeRollAdapterData(linkList);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        // Failures are only logged, and the banner keeps its previous data.
                        LogUtils.e("getLinkList", info.getRetDetail());
                    }
                });
    }

    /**
     * 推荐课程
     */
    public void getRecommendCourse() {
        String url = "https://www.learning-portal.example/WebApi/mobile/RecommendCourse?";
        Map<String, String> head = new HashMap<>();
        head.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> params = new HashMap<>();
        // Asks for the first page with four rows, which is all the home grid shows.
        params.put("page", "1");
        params.put("Rows", "4");
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(
                HttpInfo.Builder().setUrl(url).addHeads(head).addParams(params).build(),
                new Callback() {
                    @Override
                    public void onSuccess(HttpInfo info) throws Exception {
                        String result = info.getRetDetail();
                        LogUtils.e("getRecommendCourse", result);
                        JSONObject jsonObject = new JSONObject(result);
                        String type = jsonObject.optString("Type");
                        if ("401".equals(type)) {
                            DialogShowUtils.showLoginOutDialog(MainActivity.this);
                        } else {
                            JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                            // The field is replaced first and the adapter is handed the same list.
                            // This keeps click positions in the grid in step with courseInfoList.
                            courseInfoList = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                            homeCourseAdapter.changeDataAdapter(courseInfoList);
                        }
                    }

                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                        LogUtils.e("getRecommendCourse", info.getRetDetail());
                    }
                });
    }

    /**
     * 上传离线时保存的学习进度
     */
    private void uploadOfflineData() {
        NstdcProgressDao nstdcProgressDao = new NstdcProgressDao();
        NodeSaveDao nodeSaveDao = new NodeSaveDao();
        // One presenter and one pair of DAOs serve both upload loops below.
        PlayVideoPresenter playVideoPresenter = new PlayVideoPresenter(this, null, nstdcProgressDao, nodeSaveDao);
        // Course progress saved under "offline" comes back as a key to value map. Each entry is
        // passed as the two arguments of UploadOfflineTimeNode, and a null result means there is
        // nothing to send.
        HashMap<String, String> offlineCourses = nstdcProgressDao.findCourseNum("offline");
        if (offlineCourses != null) {
            for (Map.Entry<String, String> course : offlineCourses.entrySet()) {
                playVideoPresenter.UploadOfflineTimeNode(course.getKey(), course.getValue());
            }
        }
        // Each stored row passes its first three elements, so every row must hold at least three
        // entries. The nodeSaveDao is passed along too.
        ArrayList<List<String>> offlineNodes = nodeSaveDao.findCourselist("offline");
        if (offlineNodes != null) {
            for (List<String> node : offlineNodes) {
                playVideoPresenter.postOfflineUserStudyData(node.get(0), node.get(1), node.get(2), nodeSaveDao);
            }
        }
    }
}
