/*
 * Stand-in for the JPush SDK (cn.jpush), written from the app's calls: the push service is not
 * rebuilt; settings, notification builders and the alias are kept in memory.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.SparseArray;

public class JPushInterface {
    private static boolean sDebugMode;
    private static boolean sInitialized;
    private static String sAlias;
    private static BasicPushNotificationBuilder sDefaultBuilder;
    private static final SparseArray<BasicPushNotificationBuilder> sBuilders = new SparseArray<>();

    public static void setDebugMode(boolean debugMode) {
        sDebugMode = debugMode;
    }

    public static void init(Context context) {
        sInitialized = true;
    }

    public static void setPushNotificationBuilder(Integer builderId, BasicPushNotificationBuilder builder) {
        sBuilders.put(builderId, builder);
    }

    public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
        sDefaultBuilder = builder;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void deleteAlias(Context context, int sequence) {
        sAlias = null;
    }
}
