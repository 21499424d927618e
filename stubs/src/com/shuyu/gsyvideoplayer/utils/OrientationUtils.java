/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's calls: the
 * screen orientation that follows a player; landscape while the player is full screen. No
 * rotation sensor is listened to.
 */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final GSYBaseVideoPlayer mPlayer;
    private boolean mEnable = true;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mPlayer = player;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public int getScreenType() {
        return mPlayer.isFullscreen() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void releaseListener() {
    }
}
