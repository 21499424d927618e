/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls. WeChat
 * sign-in is not rebuilt: deleteOauth answers action 1 with no data, and getPlatformInfo answers
 * action 2 with the WeChat user read from a settings file (system property
 * "shiyi.wechat.user", default stubs/src/com/umeng/socialize/wechat_user.properties), or with
 * onError when that file cannot be read. Answers come on the main thread.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UMShareAPI {
    public static final int ACTION_DELETE = 1;
    public static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null || sInstance.mHandler.getLooper() != Looper.getMainLooper()) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
            }
        });
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> user;
                try {
                    user = readUser();
                } catch (IOException e) {
                    listener.onError(platform, ACTION_GET_PROFILE, e);
                    return;
                }
                listener.onComplete(platform, ACTION_GET_PROFILE, user);
            }
        });
    }

    private static Map<String, String> readUser() throws IOException {
        String path = System.getProperty("shiyi.wechat.user", "stubs/src/com/umeng/socialize/wechat_user.properties");
        Properties properties = new Properties();
        try (Reader reader = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            properties.load(reader);
        }
        Map<String, String> user = new HashMap<>();
        for (String key : properties.stringPropertyNames()) {
            // A value may start with ${shiyi.api.base}, the app's server (the stand-in in the tests).
            user.put(key, properties.getProperty(key).replace("${shiyi.api.base}", System.getProperty("shiyi.api.base", "")));
        }
        return user;
    }

    public void release() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
