/*
 * Shows a guided-learning screen that combines a radar chart comparing the user's skill scores
 * with the required scores and a list of recommended courses. onCreate binds the views, wires the
 * click handlers, starts both network requests while styling the chart, and then enables
 * pull-to-refresh. The two requests run independently: the course request fills the list adapter,
 * and the skill request calls setData to draw the chart. The currentPage field is shared between
 * the refresh handler and the course callback, which only fills the list while it is 1.
 */
package com.sytanix.wujiang.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.callback.Callback;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.adapter.CourseFragmentAdapter;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.bean.UserSkill;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.widget.ChartBase;
import com.sytanix.wujiang.widget.RadarMarkerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 智能导学页面 */
public class IntelligenceActivity extends  ChartBase {

    // 智能导学 容器
    RelativeLayout contentRat;
    // 智能导学 资讯信息
    RecyclerView intelligenceRv;
    RelativeLayout backRat;
    private RadarChart mChart;
    /**
     * Page requested from the course service; refresh resets it to 1, and the course callback only
     * fills the list while it is 1.
     */
    int currentPage = 1;
    SwipeRefreshLayout commentSrlt;
    CourseFragmentAdapter mCourseFragmentAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    RelativeLayout moreRat;
    private Typeface tf;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before the other calls, since they and the async callbacks use mChart,
        // commentSrlt and mCourseFragmentAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intelligence);
        initView();
        initListener();
        loadDatas();
        initPullRefresh();
    }

    protected Typeface mTfLight;

    XAxis xAxis;
    /**
     * Fires both requests first and then styles the chart. Because the requests are asynchronous,
     * their callbacks run after this method returns. setData reads xAxis, which is assigned
     * further down in this method.
     */
    private void loadDatas () {
        mTfLight = Typeface.createFromAsset(getAssets(), "OpenSans-Light.ttf");
        getCourseRequest(currentPage, 2);
        getGetUserSkill ();
        // This background is replaced by the white background set a few lines below, so the chart
        // ends up white.
        mChart.setBackgroundColor(Color.rgb(60, 65, 82));
        mChart.getDescription().setEnabled(false);
        // set the marker to the chart
        MarkerView mv = new RadarMarkerView(this, R.layout.radar_markerview);
        mv.setChartView(mChart);
        mChart.setMarker(mv);
        mChart.setBackgroundColor(Color.WHITE);
        mChart.setWebLineWidth(1.5f);
        mChart.setWebLineWidthInner(1f);
        mChart.setWebAlpha(100);
        mChart.setCameraDistance(2f);
        // Animates both axes over 1400 ms with the same ease-in-out curve, so the web and the data
        // grow in together.
        mChart.animateXY(
                1400, 1400,
                Easing.EasingOption.EaseInOutQuad,
                Easing.EasingOption.EaseInOutQuad);


        mChart.setRotationEnabled(false);

        xAxis = mChart.getXAxis();
        xAxis.setTypeface(mTfLight);
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.GRAY);


        YAxis yAxis = mChart.getYAxis();
        yAxis.setTypeface(mTfLight);
        yAxis.setLabelCount(6, false);
        yAxis.setTextSize(9f);
        // The value axis is fixed at 0 to 80 and its labels are hidden, so skill values are drawn
        // on that scale without numbers shown. The label count of 6 is a hint only, because force
        // is false.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);

        Legend l = mChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        // Places the legend for the two series ("your ability" and "student average") centred
        // below the chart, outside the drawing area.
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setDrawInside(false);
        l.setTypeface(mTfLight);
        l.setTextColor(Color.GRAY);
        l.setXEntrySpace(20f);
        l.setYEntrySpace(2f);
        l.setFormSize(15f);
        l.setMaxSizePercent(100);
        l.setFormToTextSpace(2f);

    }

    public void initPullRefresh() {
        commentSrlt.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 500 ms before reloading, then resets to page 1 and asks for 2 courses. The
                // spinner stops only when the course request succeeds.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currentPage = 1;
                        getCourseRequest(currentPage, 2);

                    }
                }, 500);
            }
        });
    }

    /**
     * Posts page and Rows as form parameters and the user's sign as the ASPXAUTH header. The
     * result is handed to the list adapter on success. The page argument is sent as given, but the
     * success check reads the currentPage field.
     */
    public void getCourseRequest(final int page, int pageCount) {
        String url = "https://learning-portal.example/WebApi/mobile/RecommendCourse?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", ""+User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("page", ""+page);
        stringMap.put("Rows", ""+pageCount);
        OkHttpUtil
                .Builder()
                .setCacheType(2)
                .build(this)
                .doPostAsync(
                        HttpInfo.Builder().setUrl(url).addHeads(map).addParams(stringMap).build(),
                        new Callback(){
                            @Override
                            public void onFailure(HttpInfo info) throws IOException {

                            }
                            @Override
                            public void onSuccess(HttpInfo info) throws Exception {
                                // Stops the spinner that was turned on in initView or by a pull.
                                commentSrlt.setRefreshing(false);
                                final String result = info.getRetDetail();
                                Log.e("Intelligence", result);
                                JSONObject jsonObject = new JSONObject(result);
                                String type = jsonObject.optString("Type");
                                // A Type of "401" shows the logout dialog instead of parsing the
                                // data. Any other Type is expected to carry Data.List, and
                                // getJSONObject/getJSONArray throw if it is absent.
                                if("401".equals(type)){
                                    DialogShowUtils.showLoginOutDialog(IntelligenceActivity.this);
                                }else{
                                    JSONArray jsonArray = jsonObject.getJSONObject("Data").getJSONArray("List");
                                    final List<CourseInfo> courseInfos = JsonUitl.stringToList(jsonArray.toString(), CourseInfo.class);
                                    // The list is only replaced through AddHeaderItem when on page
                                    // 1; any other page's results are parsed and then dropped.
                                    if (currentPage == 1) {
                                            commentSrlt.setRefreshing(false);
                                        mCourseFragmentAdapter.AddHeaderItem(courseInfos);
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Builds two radar series from the same skill list. The first uses getSkillValue (the user's
     * score) and the second uses getRequiredValue. Each skill also supplies the spoke label at its
     * index in mActivities and mParties.
     */
    public void setData(List<UserSkill> userSkillList) {
        ArrayList<RadarEntry> entries1 = new ArrayList<RadarEntry>();
        ArrayList<RadarEntry> entries2 = new ArrayList<RadarEntry>();
        String [] mActivities = new String[userSkillList.size()];
        mParties = new String[userSkillList.size()];
        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.
        for (int i = 0; i < userSkillList.size(); i++) {
            // Index i ties the name, both entries and the spoke label together, so each skill
            // keeps the same angle in both series.
            mParties[i] = userSkillList.get(i).getSkillName();
            entries1.add(new RadarEntry((float) userSkillList.get(i).getSkillValue()));
            entries2.add(new RadarEntry((float) userSkillList.get(i).getRequiredValue()));
            mActivities[i] = userSkillList.get(i).getSkillName();
        }

        xAxis.setValueFormatter(new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The chart passes the spoke index as a float; the modulo wraps it into the label
                // array. For example, with 5 skills, value 7 gives index 2.
                return mActivities[(int) value % mActivities.length];
            }
        });

        // Red filled series for the user's own scores.
        RadarDataSet set1 = new RadarDataSet(entries1, "您的能力指数");
        set1.setColor(Color.parseColor("#B93221"));
        set1.setFillColor(Color.parseColor("#B93221"));
        set1.setDrawFilled(true);
        set1.setLineWidth(2f);

        // Grey filled series for the required value, drawn as the second data set over the first.
        RadarDataSet set2 = new RadarDataSet(entries2, "学员平均指数");
        set2.setColor(Color.parseColor("#515151"));
        set2.setFillColor(Color.parseColor("#515151"));
        set2.setDrawFilled(true);
        set2.setLineWidth(2f);
        ArrayList<IRadarDataSet> sets  = new ArrayList<>();
        sets.add(set1);
        sets.add(set2);

        RadarData data = new RadarData(sets);
        data.setValueTypeface(mTfLight);
        data.setValueTextSize(8f);
        // Point values are hidden, so the text size, colour and typeface set here only matter if
        // drawing values is turned back on.
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);

        mChart.setData(data);
        // Redraws the chart with the new data.
        mChart.invalidate();
    }

    public void initView() {
        contentRat = (RelativeLayout) findViewById(R.id.contentRat);
        intelligenceRv = (RecyclerView) findViewById(R.id.intelligenceRv);
        backRat= (RelativeLayout) findViewById(R.id.intelligence_backRat);
        mChart = (RadarChart) findViewById(R.id.raderView);
        commentSrlt = (SwipeRefreshLayout) findViewById(R.id.commentSrlt);
        moreRat = (RelativeLayout) findViewById(R.id.moreRat);
        commentSrlt.setColorSchemeColors(Color.RED);
        // Shows the spinner from the start, so it stays visible until the first course response
        // arrives.
        commentSrlt.setRefreshing(true);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        intelligenceRv.setItemAnimator(new DefaultItemAnimator());
        intelligenceRv.setLayoutManager(mLinearLayoutManager);
        // The adapter starts empty; getCourseRequest fills it through AddHeaderItem.
        mCourseFragmentAdapter = new CourseFragmentAdapter(this);
        intelligenceRv.setAdapter(mCourseFragmentAdapter);
    }

    public void initListener(){
        // "More" opens the full intelligence list screen.
        moreRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IntelligenceActivity.this, IntelligenceMoreActivity.class);
                startActivity(intent);
            }
        });
        backRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes this screen.
                finish();
            }
        });
        contentRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the intro banner opens the detail page with a fixed URL and title.
                // NEW_TASK is added even though it is started from an Activity context.
                Intent intentInfo = new Intent(IntelligenceActivity.this, InfoDetailActivity.class);
                intentInfo.putExtra("URL", "https://test-site.example/Content/Page/index.html");
                intentInfo.putExtra("Title", "智能导学系统简介");
                intentInfo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentInfo);}
        });
    }

    /**
     * Posts with only the ASPXAUTH header and no body parameters. On success, Data is read as an
     * array of UserSkill and passed to setData to draw the chart.
     */
    public void getGetUserSkill() {
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(this).doAsync(
                HttpInfo.Builder()
                        .addHeads(map)
                        .setUrl("https://learning-portal.example/WebApi/mobile/GetUserSkill?")
                        .setRequestType(HttpInfo.POST)
                        .build(), new Callback() {
                    @Override
                    public void onFailure(HttpInfo info) throws IOException {
                    }

                    @Override
                    public void onSuccess(HttpInfo info) throws IOException {
                        Log.e("getGetUserSkill", info.getRetDetail());
                        String result = info.getRetDetail();
                        Log.e("getGetUserSkill", result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String type = jsonObject.optString("Type");
                            // Same "401" logout handling as the course request. A JSONException
                            // from a missing Data array is caught and only printed, so the chart
                            // stays empty.
                            if ("401".equals(type)) {
                                DialogShowUtils.showLoginOutDialog(IntelligenceActivity.this);
                            } else {
                                JSONArray jsonArray = jsonObject.getJSONArray("Data");
                                List<UserSkill> userSillList = JsonUitl.stringToList(jsonArray.toString(), UserSkill.class);
                                // setData is only called when the JSON helper returns a list.
                                if (userSillList != null)
                                    setData(userSillList);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


}
