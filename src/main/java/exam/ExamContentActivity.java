/*
 * Runs a timed exam screen: it loads the exam's questions, shows one pager page per question,
 * counts down the time limit, and posts the answers when the user confirms or time runs out.
 * onCreate reads the exam from the intent and requests its content; a successful load builds the
 * pages and starts the clock. A Timer sends a tick to handlerTime every second, and that handler
 * decrements minute and second and redraws the label. Pausing, leaving or opening a dialog sends
 * message 0 to handlerStopTime to stop the clock, and resuming sends message 1 to restart it.
 * uploadExamination turns questionInfos into JSON, and submitAnswer posts it and opens the result
 * screen on success.
 */
package exam;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minovio.HttpInfo;
import com.minovio.OkHttpUtil;
import com.minovio.base.BaseActivity;
import com.minovio.util.JsonUitl;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.ExamResultActivity;
import com.sytanix.wujiang.bean.AnswerItem;
import com.sytanix.wujiang.bean.ExamListInfo;
import com.sytanix.wujiang.bean.ExamResultInfo;
import com.sytanix.wujiang.bean.HttpResult;
import com.sytanix.wujiang.bean.SaveQuestionInfo;
import com.sytanix.wujiang.bean.User;
import com.sytanix.wujiang.utils.DialogShowUtils;
import com.sytanix.wujiang.utils.LogUtils;
import com.sytanix.wujiang.utils.TimeUtil;
import com.sytanix.wujiang.widget.ViewPagerScroller;
import com.sytanix.wujiang.widget.VoteSubmitViewPager;

import exam.bean.AnSwerInfo;
import exam.bean.ItemInfo;
import exam.bean.ThemeInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamContentActivity extends BaseActivity {
    RelativeLayout examBackRat;
    TextView examTitleTv;
    TextView timeLimitTv;
    SwipeRefreshLayout refreshLayout;
    VoteSubmitViewPager viewPager;

    public List<Map<String, SaveQuestionInfo>> list = new ArrayList<>();
    /**
     * Answers that uploadExamination sends, in list order; each entry becomes one element of the
     * "Data" array.
     */
    public List<SaveQuestionInfo> questionInfos = new ArrayList<>();
    /**
     * One entry per theme from the server, in response order; page i of the pager shows
     * dataItems.get(i).
     */
    List<AnSwerInfo> dataItems = new ArrayList<>();
    /**
     * minute and second hold the remaining countdown; only handlerTime decrements them, and
     * onDestroy sets both to -1.
     */
    int minute = 0;
    int second = 0;
    /**
     * Limit in seconds; 0 means the exam has no limit, so the clock is never started or restarted.
     */
    private int time; //限制时间
    private String ExamID = "";//试卷id
    ExaminationSubmitAdapter pagerAdapter;
    /**
     * Set when the content has loaded; sent as "StartTime" and used to work out the time the user
     * spent.
     */
    String startTime;
    ExamListInfo examListInfo;
    Timer timer;
    /**
     * A non-null timerTask means the clock is running; startTime() returns early in that case.
     */
    TimerTask timerTask;
    /**
     * Set wherever the clock is stopped for a dialog or onPause; onResume restarts the clock only
     * when this is set.
     */
    boolean isPause = false;
    AlertDialog showSubmitDlg;
    List<View> viewItems = new ArrayList<>();
    int index;//考试部分索引
    /**
     * Counts ticks handled at 00:00, so the auto-submit starts only on the first one even if more
     * ticks are already queued.
     */
    int timeUpCount;

    /**
     * The 2000 ms delay leaves the toast on screen before the upload starts; a JSONException there
     * is only printed.
     */
    public void showExamTimeEnd() {
        showToast("考试时间结束！将自动提交考试成绩");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    uploadExamination(questionInfos);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }
        }, 2000);

    }

    /**
     * Created on the main thread, so the ticks that the Timer thread sends are handled on the main
     * thread, where the label can be changed. The colour is chosen before the decrement, so it
     * reflects the value from before this tick.
     */
    Handler handlerTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (minute < 2) {
                timeLimitTv.setTextColor(Color.RED);
            } else {
                timeLimitTv.setTextColor(Color.BLACK);
            }
            // At 00:00 the clock is stopped and the label stays "00:00" instead of going negative.
            if (minute == 0) {
                if (second == 0) {
                    timeUpCount++;
                    if (timeUpCount == 1) {
                        showExamTimeEnd();
                    }
                    timeLimitTv.setText("00:00");
                    // Cancelling the Timer also drops its scheduled task, so no further ticks are
                    // produced.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask = null;
                    }

                } else {
                    // Example: minute 0 and second 10 becomes second 9, shown as "00:09".
                    second--;
                    if (second >= 10) {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":0" + second);
                    }
                }
            } else {
                //分钟大于0,但是秒钟等于0时,一分钟到,这时候分钟数需要减1
                if (second == 0) {
                    // Example: minute 10 and second 0 becomes 9 and 59, shown as "09:59" because
                    // the new minute is below 10.
                    second = 59;
                    minute--;
                    if (minute >= 10) {
                        timeLimitTv.setText(minute + ":" + second);
                    } else {
                        timeLimitTv.setText("0" + minute + ":" + second);
                    }
                } else {
                    // Example: minute 12 and second 5 becomes second 4, shown as "12:04"; each
                    // field gets a leading zero only when it is below 10.
                    second--;
                    if (second >= 10) {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":" + second);
                        }
                    } else {
                        if (minute >= 10) {
                            timeLimitTv.setText(minute + ":0" + second);
                        } else {
                            timeLimitTv.setText("0" + minute + ":0" + second);
                        }
                    }
                }
            }
        }
    };

    /**
     * Moves the pager to the page at the given index, counted in dataItems order.
     */
    public void setCurrentView(int index) {
        viewPager.setCurrentItem(index);
    }

    /**
     * Stops the clock and asks for confirmation; dlgType 2 makes the confirm button upload the
     * answers.
     */
    public void SumbitExam(String title, String message, int dlgType) {
        isPause = true;
        showExamDialog(title, message, dlgType);
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
    }

    /**
     * The title argument is not shown; only msg fills the dialog. The custom layout is set after
     * show() because AlertDialog installs its own content when first shown, which would replace a
     * layout set earlier.
     */
    public void showExamDialog(String title, final String msg, final int dlgType) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.dialog_exitapp);
        TextView dialog_content = (TextView) window.findViewById(R.id.dialog_content);
        dialog_content.setText(msg);
        Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
        Button btn_confim = (Button) window.findViewById(R.id.btn_confim);

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                isPause = false;
                // Cancelling resumes the countdown, but only for a timed exam.
                if (time != 0) {
                    Message msg = new Message();
                    msg.what = 1;
                    handlerStopTime.sendMessage(msg);
                }

            }
        });
        btn_confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Type 2 submits the answers; the other type, 1, is used by the back key and the
                // top back area and just closes the exam.
                if (dlgType == 2) {
                    try {
                        uploadExamination(questionInfos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    finish();
                }

            }
        });
    }

    /**
     * Setting minute to -1 keeps a tick that is still queued from ever reaching the 00:00 branch,
     * so it cannot start an auto-submit after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        stopTime();
        minute = -1;
        second = -1;
        if (showSubmitDlg != null) {
            if (showSubmitDlg.isShowing()) {
                showSubmitDlg.dismiss();
            }
        }
        super.onDestroy();
    }

    /**
     * Builds {"ExamId", "PassExam", "StartTime", "Data": [{"QuestionId", "Answer", "Content"}]}.
     * PassExam is "0" only when the attempt number is exactly the string "0", and empty otherwise.
     */
    public void uploadExamination(List<SaveQuestionInfo> saveQuestionInfoList) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ExamId", ExamID);
        if (examListInfo.getLattemptNumber().equals("0")) {
            jsonObject.put("PassExam", "0");
        } else {

            jsonObject.put("PassExam", "");
        }

        jsonObject.put("StartTime", startTime);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < saveQuestionInfoList.size(); i++) {
            JSONObject answerJson = new JSONObject();
            SaveQuestionInfo saveQuestionInfo = saveQuestionInfoList.get(i);
            LogUtils.e("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx", saveQuestionInfo.getQuestionTitle() + "    " + saveQuestionInfo.getQuestionSelect());
            answerJson.put("QuestionId", saveQuestionInfo.getQuestionId());
            answerJson.put("Answer", saveQuestionInfo.getQuestionSelect());
            answerJson.put("Content", saveQuestionInfo.getQuestionContent());
            // Since i counts up from 0, putting at index i is the same as appending in list order.
            jsonArray.put(i, answerJson);
        }
        jsonObject.put("Data", jsonArray);
        Log.e("jsonObjecttoString", jsonObject.toString());

        submitAnswer(jsonObject.toString());
    }

    /**
     * Posts the answer JSON with the user's sign in the ASPXAUTH header. String concatenation
     * turns a null sign into the text "null".
     */
    public void submitAnswer(String jsonObject) {
        String url = "https://www.exam-portal.example/WebApi/mobile/UpdateUserExam?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        OkHttpUtil.getDefault(ExamContentActivity.this).doAsync(HttpInfo.Builder().setUrl(url).addHeads(map).addParamJson(jsonObject).setRequestType(HttpInfo.POST)
                .build(), new com.minovio.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                HttpResult httpResult = JsonUitl.stringToObject(info.getRetDetail(), HttpResult.class);
                LogUtils.e("submitAnswer", info.getRetDetail());
                // The result type picks the branch: 401 shows the logged-out dialog, 1 means
                // success, and any other value shows the server's message.
                if (HttpURLConnection.HTTP_UNAUTHORIZED == httpResult.getType()) {
                    DialogShowUtils.showLoginOutDialog(ExamContentActivity.this);
                } else if (httpResult.getType() == 1) {
                    // The body is parsed again because the result fields sit in the nested "Data"
                    // object.
                    JSONObject jsonObject = new JSONObject(info.getRetDetail());
                    JSONObject childJson = jsonObject.getJSONObject("Data");
                    ExamResultInfo resultInfo = JsonUitl.stringToObject(childJson.toString(), ExamResultInfo.class);
                    Intent intent = new Intent(ExamContentActivity.this, ExamResultActivity.class);
                    resultInfo.setUserTime(TimeUtil.getTimeDifference(TimeUtil.getNowTime(), startTime));
                    // The attempt number is parsed as a double and truncated, so "2" or "2.0"
                    // becomes "3". The updated info goes into the "examinfo" extra.
                    examListInfo.setLattemptNumber(String.valueOf((int) Double.parseDouble(examListInfo.getLattemptNumber()) + 1));
                    intent.putExtra("EXAM_RESULT", resultInfo);
                    intent.putExtra("index", index);//试卷索引
                    intent.putExtra("examinfo", examListInfo);
                    startActivity(intent);
                    // Closing this screen means going back from the result screen does not return
                    // to the finished exam.
                    finish();
                } else {
                    showToast(httpResult.getMessage());
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                showToast(info.getRetDetail());
            }
        });
    }

    /**
     * Stops the clock while the screen is not in front; the stop runs when the main looper handles
     * the message, after this method returns.
     */
    @Override
    protected void onPause() {
        // 暂停计时
        isPause = true;
        Message msg = new Message();
        msg.what = 0;
        handlerStopTime.sendMessage(msg);
        super.onPause();
    }


    /**
     * On the first resume isPause is false, so nothing starts here; the clock first starts only
     * after the content loads.
     */
    @Override
    protected void onResume() {
        if (isPause) {
            // 不限时的考试不恢复计时
            if (time != 0) {
                Message msg = new Message();
                msg.what = 1;
                handlerStopTime.sendMessage(msg);
            }
            isPause = false;//恢复显示后正常显示所有view标志
        }

        super.onResume();
    }

    /**
     * The early return keeps a second task from being scheduled, because Timer.schedule throws
     * IllegalStateException for a task that is already scheduled. With delay 0 the first tick runs
     * at once, so 30:00 shows 29:59 immediately.
     */
    private void startTime() {
        // 已在计时（加载中暂停后又恢复过）
        if (timerTask != null) {
            return;
        }
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 0;
                    handlerTime.sendMessage(msg);
                }
            };
        }
        if (timer != null && timerTask != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * Back is consumed, returning true, and shows the abandon dialog with the clock stopped; other
     * keys get default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            isPause = true;
            showExamDialog("退出提示", "是否放弃考试？", 1);
            Message msg = new Message();
            msg.what = 0;
            handlerStopTime.sendMessage(msg);

        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * A cancelled TimerTask cannot be scheduled again, so both fields are cleared to make
     * startTime() build fresh ones.
     */
    private void stopTime() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    /**
     * Message 0 stops the clock and 1 starts it, so every start and stop runs on the main thread
     * in the order the messages were sent.
     */
    private Handler handlerStopTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 停止计时
                    stopTime();
                    break;
                case 1:
                    // 开始计时
                    startTime();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * initViews must run before loadDatas, because loadDatas writes the title view and starts the
     * request whose callback uses the pager.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_content);
        initViews();
        loadDatas();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * The refresh layout serves only as a loading spinner: swiping is disabled and the spinner
     * stays on until the content arrives. The scroller swap needs viewPager, so it runs after the
     * views are found.
     */
    public void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnabled(false);
        refreshLayout.setColorSchemeColors(Color.RED);
        refreshLayout.setRefreshing(true);
        viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
        examBackRat = (RelativeLayout) findViewById(R.id.examBackRat);
        examTitleTv = (TextView) findViewById(R.id.examTitleTv);
        timeLimitTv = (TextView) findViewById(R.id.timeLimitTv);

        initViewPagerScroll();
    }

    /**
     * The intent must carry an ExamListInfo under "examinfo". TimeLimit is whole minutes, and
     * Integer.parseInt throws for anything else.
     */
    public void loadDatas() {
        examListInfo = (ExamListInfo) getIntent().getSerializableExtra("examinfo");
        examTitleTv.setText(examListInfo.getExamTitle());
        ExamID = String.valueOf(examListInfo.getExamId());
        index = getIntent().getIntExtra("index", 0);
        time = Integer.parseInt(examListInfo.getTimeLimit()) * 60;
        LogUtils.e("getTimeLimit", examListInfo.getTimeLimit() + "   ");
        if (time == 0) {
        } else {
            minute = time;
            second = 0;
            // Example: TimeLimit "30" gives time 1800, so minute 30 and second 0; a limit of 0
            // leaves both at 0.
            minute = time / 60;
            second = time - (minute * 60);
        }
        getExamContent(ExamID);

    }

    /**
     * Posts the exam Id as a form parameter with the same ASPXAUTH header used for submission.
     */
    public void getExamContent(String examID) {
        String url = "https://www.exam-portal.example/WebApi/mobile/GetExam?";
        Map<String, String> map = new HashMap<>();
        map.put("ASPXAUTH", "" + User.getInstance().getSign());
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Id", examID);
        OkHttpUtil.Builder().setCacheType(2).build(this).doPostAsync(HttpInfo.Builder().setUrl(url).addHeads(map)
                .addParams(stringMap).build(), new com.minovio.callback.Callback() {
            @Override
            public void onSuccess(HttpInfo info) throws IOException, Exception {
                // Expects Data.ThemeInfoList, each entry with ThemeId, ThemeName, ThemeType,
                // ThemeScore and an ItemInfo array of ThemeItemFlag and ThemeItemTitle. org.json's
                // getX methods throw JSONException when a key is missing.
                String result = info.getRetDetail();
                JSONObject jsonObject = new JSONObject(result);
                JSONObject object = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = object.getJSONArray("ThemeInfoList");
                List<ThemeInfo> themeInfoList = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objectChild = jsonArray.getJSONObject(i);
                    ThemeInfo themeInfo = new ThemeInfo(objectChild.getInt("ThemeId"), objectChild.getString("ThemeName"),
                            objectChild.getString("ThemeType"),objectChild.getDouble("ThemeScore"));
                    JSONArray jsonArrayChild = objectChild.getJSONArray("ItemInfo");
                    List<ItemInfo> itemInfoList = new ArrayList<>();
                    for (int j = 0; j < jsonArrayChild.length(); j++) {
                        JSONObject objectChildTwo = jsonArrayChild.getJSONObject(j);
                        if (objectChildTwo != null) {
                            ItemInfo itemInfo = new ItemInfo(objectChildTwo.getString("ThemeItemFlag"),
                                    objectChildTwo.getString("ThemeItemTitle"));
                            itemInfoList.add(itemInfo);
                        }

                    }
                    themeInfo.setItemInfoList(itemInfoList);
                    themeInfoList.add(themeInfo);
                }

                // With an empty theme list nothing below runs: the spinner keeps showing and the
                // clock never starts.
                if (themeInfoList != null && themeInfoList.size() > 0) {
                    for (ThemeInfo themeInfo : themeInfoList) {
                        AnSwerInfo anSwerInfo = new AnSwerInfo();
                        anSwerInfo.setThemeId(String.valueOf(themeInfo.getThemeId()));
                        anSwerInfo.setThemeName(themeInfo.getThemeName());
                        anSwerInfo.setThemeType(themeInfo.getThemeType());
                        List<AnswerItem> answerItemList = new ArrayList<>();
                        // A theme with no items gets no setItemInfo call.
                        if (themeInfo.getItemInfoList() != null) {
                            if (themeInfo.getItemInfoList().size() > 0) {
                                for (ItemInfo themeInfoItem : themeInfo.getItemInfoList()) {
                                    AnswerItem answerItem = new AnswerItem();
                                    answerItem.setThemeItemFlag(themeInfoItem.getThemeItemFlag());
                                    answerItem.setThemeItemTitle(themeInfoItem.getThemeItemTitle());
                                    answerItemList.add(answerItem);
                                }
                                anSwerInfo.setItemInfo(answerItemList);
                            }

                        }
                        dataItems.add(anSwerInfo);
                    }
                    // Inflates one page per question, in the same order as dataItems, so the
                    // adapter can pair them by index.
                    for (int i = 0; i < dataItems.size(); i++) {
                        viewItems.add(getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null));
                    }
                    // An exam without a limit shows the unlimited label and never starts the
                    // clock.
                    if (time == 0) {
                        timeLimitTv.setText("无限制");
                    } else {
                        Message msg = new Message();
                        msg.what = 1;
                        handlerStopTime.sendMessage(msg);
                    }
                    // Recorded only once loading is done, so the time spent loading is not counted
                    // as exam time.
                    startTime = TimeUtil.getNowTime();
                    refreshLayout.setRefreshing(false);
                    pagerAdapter = new ExaminationSubmitAdapter(ExamContentActivity.this, viewItems, dataItems);
                    viewPager.setAdapter(pagerAdapter);
                    // ViewPager keeps this many pages on each side of the current one, so every
                    // question page stays created while the user moves between them.
                    viewPager.setOffscreenPageLimit(dataItems.size());
                    viewPager.getParent().requestDisallowInterceptTouchEvent(false);
                }

            }

            @Override
            public void onFailure(HttpInfo info) throws IOException {
                refreshLayout.setRefreshing(false);
                showToast(info.getRetDetail());
            }
        });

    }

    /**
     * Replaces ViewPager's private mScroller field with a ViewPagerScroller through reflection.
     * Any failure is swallowed, and the pager then keeps its default scroller.
     */
    private void initViewPagerScroll() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(viewPager.getContext());
            mScroller.set(viewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * The top back area behaves like the back key: it stops the clock and shows the abandon
     * dialog.
     */
    public void initListener() {
        examBackRat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPause = true;
                showExamDialog("退出提示", "是否放弃考试？", 1);
                Message msg = new Message();
                msg.what = 0;
                handlerStopTime.sendMessage(msg);
            }
        });

    }
}
