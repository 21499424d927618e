/*
 * Sets up sharing, analytics, crash handling and push notifications when the application starts,
 * and tracks every created activity through its own lifecycle callbacks. Activities are added on
 * create and removed on destroy, so clearActivityList can finish the ones still open. Pause and
 * resume set CommonVariable.appBack and, except on splash and login screens, call changeMyState on
 * AppUtil.getImSer().
 */
package com.raldelor.shiyi.base

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.os.Bundle
import android.support.multidex.MultiDexApplication

import cn.jpush.android.api.BasicPushNotificationBuilder
import cn.jpush.android.api.JPushInterface

import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.raldelor.shiyi.R
import com.raldelor.shiyi.service.LogHelper
import com.raldelor.shiyi.utils.AppUtil

import java.util.LinkedList

import kotlin.properties.Delegates

open class BaseApplication : MultiDexApplication(), Application.ActivityLifecycleCallbacks {

    private var mActivityList: LinkedList<Activity>? = null

    init {
        // The initializer runs at construction, so the Weixin keys are registered before onCreate.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        registerActivityLifecycleCallbacks(this)
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "umeng", 1, "")
        // Uncaught exceptions on any thread without its own handler now go to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler(this))
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
        val builder = BasicPushNotificationBuilder(this)
        builder.statusBarDrawable = R.mipmap.app_logo
        //设置消息震动和呼吸灯
        builder.notificationDefaults = Notification.DEFAULT_VIBRATE or
                Notification.DEFAULT_LIGHTS
        // The same builder is registered under id 1 and as the default, so either path shows the
        // logo with vibration and lights.
        JPushInterface.setPushNotificationBuilder(1, builder)
        JPushInterface.setDefaultPushNotificationBuilder(builder)
    }

    override fun onTerminate() {
        super.onTerminate()
        System.exit(0)
    }

    override fun onActivityPaused(activity: Activity?) {
        LogHelper.e("停止的$activity")
        CommonVariable.appBack = true
        if (!isNoLocinActivity(activity)) {
            AppUtil.getImSer()?.changeMyState()
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        LogHelper.e("显示的$activity")
        CommonVariable.appBack = false
        if (!isNoLocinActivity(activity)) {
            AppUtil.getImSer()?.changeMyState()
        }
    }

    /**
     * Returns true only for the splash and login classes, matched by fully qualified name. A null
     * activity throws NullPointerException before the check.
     */
    private fun isNoLocinActivity(activity: Activity?): Boolean {
        //启动页和登录页不走changeMyState逻辑
        AppUtil.getTopActivity(activity ?: throw NullPointerException())
        LogHelper.e("顶部的${activity.javaClass.name}")
        when (activity.javaClass.name) {
            "com.raldelor.shiyi.module.login.SplashActivity" -> return true
            "com.raldelor.shiyi.module.login.LoginActivity" -> return true
        }
        return false
    }

    override fun onActivityDestroyed(activity: Activity?) {
        activity ?: return
        removeActivity(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity ?: return
        addActivity(activity)
    }

    private fun addActivity(activity: Activity) {
        // The list stays null until the first activity is created. removeActivity relies on this
        // having run first.
        if (mActivityList == null) mActivityList = LinkedList()
        mActivityList?.add(activity)
    }

    private fun removeActivity(activity: Activity) {
        if (mActivityList!!.contains(activity)) {
            mActivityList?.remove(activity)
        }
    }

    /**
     * Finishes each tracked activity with no transition animation. Entries leave the list only
     * through onActivityDestroyed.
     */
    fun clearActivityList() {
        mActivityList?.forEach {
            it.finish()
            it.overridePendingTransition(0, 0)
        }
    }

    companion object {
        /**
         * Reading instance before onCreate assigns it throws IllegalStateException. The JvmName
         * keeps the generated getter from clashing with getInstance().
         */
        @get:JvmName("instanceOf")
        var instance: BaseApplication by Delegates.notNull()
            private set

        fun getInstance(): BaseApplication = instance
    }

}
