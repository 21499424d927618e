/*
 * Stand-in for the Umeng analytics/social SDK (com.umeng), written from the app's calls: the
 * statistics service is not rebuilt, init only keeps what it was given.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String sAppKey;
    private static String sChannel;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
    }
}
