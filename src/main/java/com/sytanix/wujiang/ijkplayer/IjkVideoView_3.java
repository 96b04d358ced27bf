/*
 * Plays a video inside a SurfaceView using the platform MediaPlayer, while reporting events
 * through IMediaPlayer listener types. setVideoURI tears down any old player, builds a new one,
 * connects its callbacks to the stored listeners and starts asynchronous preparation. A start or
 * seekTo called before preparation finishes is remembered and replayed in onPrepared. The
 * SurfaceHolder callbacks attach or detach the display as the surface comes and goes, so the
 * player and the surface can be created in either order. stopPlayback releases the player and
 * clears all pending state.
 */
package com.sytanix.wujiang.ijkplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.minovio.util.ServerAddress;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * 视频播放控件：SurfaceView + android.media.MediaPlayer，回调以 IMediaPlayer 的监听器给出
 */
public class IjkVideoView_3 extends FrameLayout implements SurfaceHolder.Callback {
    /**
     * The current surface, or null while none exists; set and cleared by the SurfaceHolder
     * callbacks.
     */
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    /**
     * True only from onPrepared until the next stopPlayback. start, pause, seekTo and the
     * position, duration and playing queries all check it before touching mediaPlayer.
     */
    private boolean prepared;
    /**
     * Set when start is asked for before preparation ends; pause and stopPlayback clear it.
     */
    private boolean startOnPrepared;
    /**
     * A pending seek in milliseconds. onPrepared applies it only when it is above 0, so a queued
     * seek to 0 simply leaves playback at the start.
     */
    private int seekOnPrepared;

    /**
     * Set by the caller and each may be null; every forwarding callback below checks for null
     * first.
     */
    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    //交给监听器的播放器
    private final IMediaPlayer iMediaPlayer = new IMediaPlayer() {
        @Override
        public void start() {
            IjkVideoView_3.this.start();
        }
    };

    public IjkVideoView_3(Context context) {
        this(context, null);
    }

    public IjkVideoView_3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the SurfaceView in code and makes it fill the frame; registering this view as the
     * surface callback is what later connects the surface to the player.
     */
    public IjkVideoView_3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setVideoURI(Uri uri) {
        // Releases any earlier player and clears the pending start and seek, so start or seekTo
        // must be called after setVideoURI, not before, to take effect.
        stopPlayback();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Marks the player ready first, so the start call below goes straight to
                // mediaPlayer.start instead of being queued again.
                prepared = true;
                // Applies a seek queued during preparation, then clears it; for example,
                // seekTo(90000) called before the player is ready jumps to 1:30 here.
                if (seekOnPrepared > 0) {
                    mp.seekTo(seekOnPrepared);
                    seekOnPrepared = 0;
                }
                // The seek runs before start, so playback begins at the saved position.
                if (startOnPrepared) {
                    start();
                }
                // The listener runs after any queued seek and start, so it sees a player that is
                // already positioned.
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared(iMediaPlayer);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(iMediaPlayer);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // With no listener the error counts as handled (true), so MediaPlayer does not go
                // on to call the completion listener.
                return onErrorListener == null || onErrorListener.onError(iMediaPlayer, what, extra);
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // With no listener the info is reported as not handled (false).
                return onInfoListener != null && onInfoListener.onInfo(iMediaPlayer, what, extra);
            }
        });
        try {
            //服务器上的视频：发往所设的服务器（见 ServerAddress）
            mediaPlayer.setDataSource(getContext(), Uri.parse(ServerAddress.of(uri.toString())));
            // If the surface already exists it is attached now; otherwise surfaceCreated attaches
            // it later.
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Preparation runs in the background and ends in onPrepared above; until then start
            // and seekTo are only queued.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (onErrorListener != null) {
                onErrorListener.onError(iMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    /**
     * Before preparation this only records the request, which onPrepared then carries out.
     */
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            startOnPrepared = true;
        }
    }

    public void pause() {
        // Cancels a queued start, so calling pause before preparation keeps the video from
        // starting by itself.
        startOnPrepared = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * The position is in milliseconds; before preparation only the most recent value is kept.
     */
    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekOnPrepared = msec;
        }
    }

    /**
     * Both this and getDuration report 0 until the player is prepared, so a progress display shows
     * 0 of 0 before the video is ready.
     */
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Works when no player exists; in that case it only clears the flags.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            // reset returns the player to its idle state before release frees it.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        startOnPrepared = false;
        seekOnPrepared = 0;
    }

    //网速（字节/秒），MediaPlayer 不提供
    public long getTcpSpeed() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps the holder so that a player created later in setVideoURI can attach to it.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    /**
     * Size changes need no action here, because the SurfaceView already fills the frame.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player no longer draws to a surface that is gone; playback
        // itself is not stopped.
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
