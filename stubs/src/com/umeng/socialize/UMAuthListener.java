/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls. The
 * action is UMShareAPI.ACTION_DELETE (1) or UMShareAPI.ACTION_GET_PROFILE (2).
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable throwable);

    void onCancel(SHARE_MEDIA platform, int action);
}
