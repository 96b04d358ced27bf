/*
 * Wraps an inflated layout that holds an IjkVideoView_3 together with a seek bar, play/pause
 * buttons, a full-screen toggle, a title bar and a buffering indicator. The layout is built in
 * onFinishInflate, so the view must come from XML before start(url) can encode and play an
 * address. Once the player is prepared, a Timer posts a message each second to a main-thread
 * Handler, which copies the play position into the seek bar. The seek bar's change callback then
 * refreshes the time text and, for the "Mp4" type, sends minute marks to the presenter, which
 * needs setUpdateSigleTime to have been called first. Clicks pause or resume playback, rotate the
 * screen and slide the control bar in or out.
 */
package com.sytanix.wujiang.ijkplayer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sytanix.wujiang.ChnnelCallBack;
import com.sytanix.wujiang.R;
import com.sytanix.wujiang.activity.PlayVideoActivity;
import com.sytanix.wujiang.bean.CourseInfo;
import com.sytanix.wujiang.bean.NodeBean;
import com.sytanix.wujiang.present.PlayVideoPresenter;
import com.sytanix.wujiang.utils.LogUtils;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Acts as its own listener for the seek bar, clicks, player prepare, completion, error and info
 * events and the control-bar animation, so all callbacks share the fields below.
 */
public class VideoControlView extends FrameLayout implements SeekBar.OnSeekBarChangeListener,
        View.OnClickListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnErrorListener,
        Animator.AnimatorListener
        , IMediaPlayer.OnInfoListener{

    private FrameLayout viewBox;
    public IjkVideoView_3 videoView;
    public TextView videoCurTimeText;
    private TextView videoTotalTimeText;
    private LinearLayout videoControllerLayout;
    public SeekBar videoSeekBar;
    public ImageView videoPlayImg;
    public LinearLayout videoPauseBtn;
    public ProgressBar progressBar;
    private TextView buffer_speed;
    private ImageView videoPauseImg;
    private ImageView touchStatusImg;
    private TextView touchStatusTime;
    private LinearLayout touchStatusView;
    private LinearLayout screenSwitchBtn;
    public TextView videoControl_title;
    /**
     * Message code the timer task posts so the handler knows to refresh the seek bar from the
     * player position.
     */
    private final int UPDATE_VIDEO_SEEKBAR = 0x03E8;
    /**
     * Stays null until setUpdateSigleTime supplies it; onProgressChanged uses it for minute
     * reports.
     */
    private PlayVideoPresenter presenter =null;
    /**
     * Defaults to empty so the equals("Mp4") test in onProgressChanged is false, and nothing is
     * reported, until a type is set.
     */
    private String videoType ="";
    /**
     * Null until the first onPrepared; the null check there keeps one timer per view.
     */
    private Timer timer = null;
    private DecimalFormat decimalformat;
    CourseInfo info;
    private long tcpSpeed;
    private NodeBean node;
    private String videoName;
    private String videoID;
    private LinearLayout video_titlelayout;
    private ChnnelCallBack.VideoCompelteInterface videoCompelteInterface;

    /**
     * onCompletion calls this listener unconditionally, so it must be set before a video reaches
     * its end.
     */
    public void setVideoCompelteListener(ChnnelCallBack.VideoCompelteInterface videoCompelteListener) {
        this.videoCompelteInterface = videoCompelteListener;
    }


    public VideoControlView(Context context) {
        this(context,null);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * The stored context inflates the layout in initView and is cast to Activity in onClick, so
     * the back and rotate buttons need an Activity here.
     */
    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * The pause button stays disabled until onPrepared enables it; Uri.encode leaves the listed
     * characters, such as slashes, query separators and existing % escapes, untouched and escapes
     * the rest, e.g. a space becomes %20.
     */
    public void start(String url){
        videoPauseBtn.setEnabled(false);
        url= Uri.encode(url, ":/-![].,%?&=");
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    /**
     * Swaps the icon to the exit image and makes this view fill its parent; the params type
     * matches a RelativeLayout parent, and requestLayout makes the video view re-measure to the
     * new size.
     */
    public void setFullScreen(){
        screen_status_img.setImageResource(R.mipmap.video_full_screen_exit);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(params);
        videoView.requestLayout();
    }

    /**
     * Same as setFullScreen, but the height is the caller's value in pixels.
     */
    public void setNormalScreen(int hight){
        screen_status_img.setImageResource(R.mipmap.video_full_screen);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, hight);
        this.setLayoutParams(params);
        videoView.requestLayout();
    }

    /**
     * True while the control bar is on screen; it flips only when a slide animation ends.
     */
    private boolean videoControllerShow = true;
    /**
     * True while a slide runs; onClick ignores taps on the video area until onAnimationEnd clears
     * it.
     */
    private boolean animation = false;

    /**
     * Runs on the Timer's own thread, so it only sends a message and leaves the view work to
     * videoHandler on the main thread; a TimerTask can be scheduled once, which the timer == null
     * check in onPrepared respects.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            videoHandler.sendEmptyMessage(UPDATE_VIDEO_SEEKBAR);
        }
    };

    private ImageView screen_status_img;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * Supplies the presenter, course info and type used for minute reports in onProgressChanged;
     * videoName, videoID and node are only stored here.
     */
    public void setUpdateSigleTime(CourseInfo info, PlayVideoPresenter presenter, String videoType, String videoName, String videoID, NodeBean node){
        this.presenter =presenter;
        this.info = info;
        this.videoType = videoType;
        this.videoName = videoName;
        this.videoID = videoID;
        this.node = node;
    }

    /**
     * Created with no Looper argument, it binds to the thread that builds the view, the UI thread,
     * so setProgress runs there.
     */
    private Handler videoHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case UPDATE_VIDEO_SEEKBAR:
                  // Progress moves only while playing, so during a pause or a drag the thumb stays
                  // where it was left.
                  if(videoView.isPlaying()) {
                      videoSeekBar.setProgress(videoView.getCurrentPosition());
                  }
                    break;
            }
        }
    };

    private LinearLayout videoControl_back;

    private Context context;

    private void initView(){
        // Inflated with no parent and attached to this view by addView at the end of initView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_control_,null);
        viewBox = (FrameLayout) view.findViewById(R.id.viewBox);
        videoView = (IjkVideoView_3) view.findViewById(R.id.videoView);
        videoPauseBtn = (LinearLayout) view.findViewById(R.id.videoPauseBtn);
        screenSwitchBtn = (LinearLayout) view.findViewById(R.id.screen_status_btn);
        screen_status_img = (ImageView) view.findViewById(R.id.screen_status_img);
        videoControllerLayout = (LinearLayout) view.findViewById(R.id.videoControllerLayout);
        videoCurTimeText = (TextView) view.findViewById(R.id.videoCurTime);
        videoTotalTimeText = (TextView) view.findViewById(R.id.videoTotalTime);
        videoSeekBar = (SeekBar) view.findViewById(R.id.videoSeekBar);
        videoPlayImg = (ImageView) view.findViewById(R.id.videoPlayImg);
        // The large play overlay starts hidden and appears on pause or completion.
        videoPlayImg.setVisibility(GONE);
        videoPauseImg = (ImageView) view.findViewById(R.id.videoPauseImg);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        buffer_speed = (TextView) view.findViewById(R.id.buffer_speed);
        videoControl_back = (LinearLayout) view.findViewById(R.id.videoControl_back);
        videoControl_title = (TextView) view.findViewById(R.id.videoControl_title);
        video_titlelayout = (LinearLayout) view.findViewById(R.id.video_titlelayout);

        // One decimal place for the buffering speed text, e.g. "512.3k/s".
        decimalformat = new DecimalFormat("0.0");
        videoControl_back.setOnClickListener(this);

        videoPauseBtn.setOnClickListener(this);
        videoSeekBar.setOnSeekBarChangeListener(this);
        // The same listener is set on videoPauseBtn again; the click still reaches onClick once,
        // since a view keeps one click listener.
        videoPauseBtn.setOnClickListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        screenSwitchBtn.setOnClickListener(this);
        videoPlayImg.setOnClickListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnInfoListener(this);
        // Taps anywhere on the video area slide the control bar in or out.
        viewBox.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Duration is in milliseconds and becomes the seek bar maximum, so progress values are
        // play positions in ms, e.g. 754000 ms gives 12 and 34 and shows "12:34".
        duration = videoView.getDuration();
        int[] time = this.getMinuteAndSecond(duration);
        videoTotalTimeText.setText(String.format("%02d:%02d",time[0],time[1]));
        videoSeekBar.setMax(duration);
        progressBar.setVisibility(GONE);
        buffer_speed.setVisibility(GONE);
        // Playback begins as soon as the media is prepared, with no user action.
        mp.start();
        videoPauseBtn.setEnabled(true);
        videoPauseImg.setImageResource(R.mipmap.video_pause);
        // Fires at once, then every 1000 ms, each run triggering one seek-bar refresh.
        if(timer == null) {
            timer = new Timer();
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        //离开播放页面时停止进度条计时
        if(timer != null) {
            timer.cancel();
        }
    }
    /**
     * Position in milliseconds, the same unit as the seek bar.
     */
    public void seekTo(int seek){
        videoView.seekTo(seek);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        videoPauseImg.setImageResource(R.mipmap.video_play);
        videoPlayImg.setVisibility(VISIBLE);
        videoCompelteInterface.VideoCompelteListener();
    }

    private int duration;

    /**
     * Integer division drops the milliseconds, then carries seconds into minutes and minutes into
     * hours, e.g. 3725000 ms gives 3725 s, then 62 min 5 s, then {1, 2, 5}.
     */
    private int[] getMinuteAndSecondAndHour(int mils){
       int second = (int) Math.floor(mils / 1000) ;
        int[] time = new int[3];
        int hour  = 0;
        int minute = 0;
        if((second)>=60){
            minute = second / 60;
            second = second %60;
        }
        if(minute >= 60){
            hour = minute / 60;
            minute = minute % 60;
        }
        time[0] = hour;
        time[1] = minute;
        time[2] = second;
       return time;
    }

    /**
     * Minutes are not capped at 60, e.g. 125000 ms gives {2, 5}, and a two-hour position gives 120
     * minutes.
     */
    private int[] getMinuteAndSecond(int mils){
        int[] time = new int[2];
        int minute = mils / 1000 /60;
        int second = mils / 1000 %60;
        time[0] = minute;
        time[1] = second;
        return time;
    }
    /**
     * Reuses the play-overlay click branch, which starts the player and hides the overlay.
     */
    public void startNextVideo(){
        videoPlayImg.performClick();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.viewBox:
                // The bar slides down by its own height to hide and up by the same amount to show,
                // starting from its current Y.
                float curY = videoControllerLayout.getY();
                // Ignoring taps during a slide keeps the bar from stopping part way and drifting
                // by a partial height.
                if(!animation) {
                    if (videoControllerShow == true) {
                        animation = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y",
                                new float[]{curY, curY + videoControllerLayout.getHeight()});
                        animator.setDuration(200);
                        animator.start();
                        animator.addListener(this);
                    } else {
                        animation = true;
                        ObjectAnimator animator = ObjectAnimator.ofFloat(videoControllerLayout, "y",
                                new float[]{curY,
                                        curY - videoControllerLayout.getHeight()});
                        animator.setDuration(200);
                        animator.start();
                        animator.addListener(this);
                    }
                }

                break;
            case R.id.videoControl_back:
                // In portrait the back button closes the activity, which requires a
                // PlayVideoActivity context; in landscape it only rotates back to portrait.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    ((PlayVideoActivity)context).finish();
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.videoPauseBtn:
                // The choice rests on the player's state, not on the icon, so the icon is reset to
                // match in each branch.
                if(!videoView.isPlaying()){
                    videoView.start();
                    videoPauseImg.setImageResource(R.mipmap.video_pause);
                    videoPlayImg.setVisibility(INVISIBLE);

                }else {
                    videoView.pause();
                    videoPauseImg.setImageResource(R.mipmap.video_play);
                    videoPlayImg.setVisibility(VISIBLE);
                    }
                break;
            case R.id.screen_status_btn:
                  // Requests the opposite orientation; the rotation itself goes through the
                  // Activity, so the context must be one.
                  int  screenOrientation = getResources().getConfiguration().orientation;
                    if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        //竖屏
                        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                        //横屏
                        ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }


                break;
            case R.id.videoPlayImg:
                // Always starts playback, whatever the pause state is.
                videoView.start();
                videoPlayImg.setVisibility(INVISIBLE);
                videoPauseImg.setImageResource(R.mipmap.video_pause);
                break;
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is in milliseconds and changes both on user drags and on the once-a-second
        // timer update.
        int[] timenohour = getMinuteAndSecond(progress);
        videoCurTimeText.setText(String.format("%02d:%02d",timenohour[0],timenohour[1]));
        int[]time = getMinuteAndSecondAndHour(progress);
        //每到整分钟提交一次进度
        if(videoType.equals("Mp4")) {
            if (time[2] == 0) {
                String uptime = String.format("%02d%02d%02d", time[0], time[1], time[2]);
                presenter.uploadTimeNode(uptime,info.getCourseId(),videoView.getCurrentPosition());
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Pausing stops the handler from moving the thumb, since it only updates while playing, so
        // the drag is not overwritten.
        videoView.pause();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks to where the thumb was released and resumes, with icons set to the playing state.
        videoView.seekTo(videoSeekBar.getProgress());
        videoView.start();
        videoPlayImg.setVisibility(INVISIBLE);
        videoPauseImg.setImageResource(R.mipmap.video_pause);
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The shown flag flips only when the slide ends, so it always describes the finished
        // position, and the title bar follows it.
        this.animation = false;
        videoControllerShow = !videoControllerShow;
        if(videoControllerShow){
            video_titlelayout.setVisibility(VISIBLE);
        }else
            video_titlelayout.setVisibility(GONE);
        }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Read by the polling thread started in onInfo; clearing it ends that loop.
     */
    private boolean isBuffing;
    /**
     * Posts the speed text from the polling thread to the UI thread.
     */
    private Handler handler = new Handler();

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        switch (what) {
            case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                LogUtils.e("onInfo","BUFFERING_START");
                progressBar.setVisibility(VISIBLE);
                buffer_speed.setVisibility(VISIBLE);
                //更新当前网速，1s
                isBuffing = true;
                // Each buffering start launches a new thread that reads the TCP speed about once
                // per second until buffering ends.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (isBuffing) {
                            if (videoView!= null) {
                                tcpSpeed = videoView.getTcpSpeed();
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.e("getTcpSpeed", tcpSpeed / 1024.0 + "=k/s");

                                    // The speed is divided by 1024 for k/s and again above 1000
                                    // k/s for M/s, e.g. 2097152 gives 2048 k and shows "2.0M/s".
                                    double speed_k = (double) tcpSpeed/1024;
                                    if (speed_k < 1000) {
                                        buffer_speed.setText(decimalformat.format((double)tcpSpeed/1024) + "k/s");

                                    } else {
                                        buffer_speed.setText(decimalformat.format( (speed_k)/1024 ) + "M/s");

                                    }
                                }
                            });

                            SystemClock.sleep(1000);
                            // Checking after the sleep lets the loop end right after
                            // BUFFERING_END, without one more pass.
                            if (isBuffing == false) {
                                break;
                            }
                        }
                    }
                }).start();
                break;
            case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                // Clearing the flag lets the polling thread exit after its current sleep.
                isBuffing = false;
                buffer_speed.setVisibility(GONE);
                LogUtils.e("onInfo","BUFFERING_end");
                progressBar.setVisibility(GONE);
                break;


        }
        // Returning false leaves these info events unconsumed by this listener.
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Hides the buffering indicators, shows a short toast and returns true to mark the error
        // as handled.
        progressBar.setVisibility(GONE);
        buffer_speed.setVisibility(GONE);
        Toast.makeText(context,"播放出错!",Toast.LENGTH_SHORT).show();
        return true;
    }

}
