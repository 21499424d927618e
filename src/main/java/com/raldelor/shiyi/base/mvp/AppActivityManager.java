/*
 * Process-wide holder of one current Activity, kept through a WeakReference so holding it does not
 * keep the Activity alive. setCurActivity and getCurActivity share one lock. A read returns null
 * before any set or after the Activity has been garbage-collected.
 */
package com.raldelor.shiyi.base.mvp;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class AppActivityManager {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static  AppActivityManager sInstance = new AppActivityManager();

    private WeakReference<Activity> sCurrentActivityWeakRef;

    private AppActivityManager() {
    }

    public static AppActivityManager getInstance() {
        return sInstance;
    }

    private Object activityUpdateLock = new Object();

    public Activity getCurActivity() {
        synchronized (activityUpdateLock) {
            Activity currentActivity = null;
            if (sCurrentActivityWeakRef != null) {
                currentActivity = sCurrentActivityWeakRef.get();
            }
            return currentActivity;
        }
    }

    public void setCurActivity(Activity activity) {
        synchronized (activityUpdateLock) {
            sCurrentActivityWeakRef = new WeakReference<>(activity);
        }
    }
}
