/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's calls: the
 * player's event callback; the app only ever clears it, so no events are declared.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
