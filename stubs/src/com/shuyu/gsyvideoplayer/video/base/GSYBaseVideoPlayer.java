/*
 * Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), written from the app's calls. No video
 * is decoded: the player keeps its URL, title and play state (normal, playing, paused, released)
 * and whether it is full screen, and shows them: a title bar with a back button, the state in
 * the middle (tapping it plays or pauses) and a full-screen button.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class GSYBaseVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_RELEASED = 7;

    private final TextView mTitleTextView;
    private final ImageView mBackButton;
    private final ImageView mFullscreenButton;
    private final TextView mStateView;
    private String mUrl;
    private int mState = CURRENT_STATE_NORMAL;
    private boolean mLooping;
    private boolean mFullscreen;
    private boolean mTouchWidget = true;
    private VideoAllCallBack mVideoAllCallBack;

    public GSYBaseVideoPlayer(Context context) {
        this(context, null);
    }

    public GSYBaseVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        mBackButton = new ImageView(context);
        mBackButton.setContentDescription("返回");
        mBackButton.setImageDrawable(new ColorDrawable(Color.GRAY));
        titleBar.addView(mBackButton, new LinearLayout.LayoutParams(dp(32), dp(32)));
        mTitleTextView = new TextView(context);
        mTitleTextView.setTextColor(Color.WHITE);
        mTitleTextView.setPadding(dp(8), 0, dp(8), 0);
        titleBar.addView(mTitleTextView);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40), Gravity.TOP));
        mStateView = new TextView(context);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setGravity(Gravity.CENTER);
        mStateView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mState == CURRENT_STATE_PLAYING) {
                    onVideoPause();
                } else if (mUrl != null) {
                    startPlayLogic();
                }
            }
        });
        addView(mStateView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mFullscreenButton = new ImageView(context);
        mFullscreenButton.setContentDescription("全屏");
        mFullscreenButton.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        addView(mFullscreenButton, new LayoutParams(dp(32), dp(32), Gravity.BOTTOM | Gravity.RIGHT));
        showState();
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private void setState(int state) {
        mState = state;
        showState();
    }

    private void showState() {
        mStateView.setText(mState == CURRENT_STATE_PLAYING ? "播放中" : mState == CURRENT_STATE_PAUSE ? "已暂停" : "播放");
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        mUrl = url;
        mTitleTextView.setText(title);
        setState(CURRENT_STATE_NORMAL);
        GSYVideoManager.add(this);
        return url != null;
    }

    /**
     * Playing starts at once here with no preparing state in between, while the library prepares
     * the source before it reports playing.
     */
    public void startPlayLogic() {
        if (mUrl != null) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void onVideoPause() {
        if (mState == CURRENT_STATE_PLAYING) {
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (mState == CURRENT_STATE_PAUSE) {
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        setState(CURRENT_STATE_RELEASED);
    }

    public String getUrl() {
        return mUrl;
    }

    public int getCurrentState() {
        return mState;
    }

    public boolean isLooping() {
        return mLooping;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }

    /** Enters full screen, or leaves it when already there. */
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The library builds a separate full-screen player in the window and returns that copy;
        // here the same view only flips mFullscreen and returns itself, with no resizing or
        // rotation.
        mFullscreen = !mFullscreen;
        return this;
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public ImageView getBackButton() {
        return mBackButton;
    }

    public ImageView getFullscreenButton() {
        return mFullscreenButton;
    }

    public void setIsTouchWiget(boolean touchWidget) {
        mTouchWidget = touchWidget;
    }

    /**
     * This setter and the next two ignore their argument; in the library they choose full-screen
     * orientation by video size, release on loss of audio focus, and animate the full-screen
     * switch.
     */
    public void setAutoFullWithSize(boolean autoFullWithSize) {
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
    }

    public void setShowFullAnimation(boolean showFullAnimation) {
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }
}
