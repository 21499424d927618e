/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's calls: knows the
 * players that were set up, and releases them all.
 */
package com.shuyu.gsyvideoplayer;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GSYVideoManager {
    private static final List<WeakReference<GSYBaseVideoPlayer>> sPlayers = new ArrayList<>();

    public static void add(GSYBaseVideoPlayer player) {
        sPlayers.add(new WeakReference<>(player));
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
