/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's calls: knows the
 * players that were set up, takes one out of full screen, and releases them all.
 */
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<WeakReference<GSYBaseVideoPlayer>> sPlayers = new ArrayList<>();

    public static void add(GSYBaseVideoPlayer player) {
        sPlayers.add(new WeakReference<>(player));
    }

    /** Takes a full-screen player out of full screen; false when none is full screen. */
    public static boolean backFromWindowFull(Context context) {
        for (WeakReference<GSYBaseVideoPlayer> reference : sPlayers) {
            GSYBaseVideoPlayer player = reference.get();
            if (player != null && player.isFullscreen()) {
                player.startWindowFullscreen(context, false, false);
                return true;
            }
        }
        return false;
    }

    public static void releaseAllVideos() {
        for (WeakReference<GSYBaseVideoPlayer> reference : sPlayers) {
            GSYBaseVideoPlayer player = reference.get();
            if (player != null) {
                player.release();
            }
        }
        sPlayers.clear();
    }
}
