/*
 * Declares the calls a playback control overlay offers: binding a player and anchor view, showing,
 * hiding, enabling and reporting visibility.
 */
package com.sytanix.wujiang.ijkplayer;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController{

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void hide();

    void show();

    void show(int timeout);

    void setEnabled(boolean enabled);
    void showOnce(View view);

    boolean isShowing();
}
