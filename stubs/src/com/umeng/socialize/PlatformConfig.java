/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize), written from the app's calls: keeps the
 * WeChat app id and secret; no WeChat service is reached.
 */
package com.umeng.socialize;

public class PlatformConfig {
    private static String sWeixinId;
    private static String sWeixinSecret;

    public static void setWeixin(String id, String secret) {
        sWeixinId = id;
        sWeixinSecret = secret;
    }
}
