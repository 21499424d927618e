/*
 * Stand-in for the JPush SDK (cn.jpush), written from the app's calls: the look of a push
 * notification (its small icon and the sound/vibration/light defaults).
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
