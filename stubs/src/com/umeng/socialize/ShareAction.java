/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls. WeChat
 * is not reached: open() shows a share board listing the display platforms; picking one reports
 * onStart and then onResult to the callback, and closing the board reports onCancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Uses a plain AlertDialog as the share board; a picked platform gets onStart at once, then on a
 * later main-thread turn either onError (no media or no URL) or onResult.
 */
public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMWeb mMedia;
    private UMShareListener mCallback;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction withMedia(UMWeb media) {
        mMedia = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public void open() {
        String[] labels = new String[mDisplayList.length];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = mDisplayList[i].getLabel();
        }
        AlertDialog dialog = new AlertDialog.Builder(mActivity)
                .setTitle(mMedia != null && mMedia.getTitle() != null ? mMedia.getTitle() : "分享")
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(mDisplayList[which]);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (mCallback != null && mDisplayList.length > 0) {
                            mCallback.onCancel(mDisplayList[0]);
                        }
                    }
                })
                .create();
        dialog.show();
    }

    private void share(final SHARE_MEDIA platform) {
        if (mCallback == null) {
            return;
        }
        mCallback.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mMedia == null || mMedia.getUrl() == null) {
                    mCallback.onError(platform, new IllegalArgumentException("nothing to share"));
                } else {
                    mCallback.onResult(platform);
                }
            }
        });
    }
}
