/*
 * A singleton of Android helpers for reading package data, comparing dotted version strings,
 * checking networks, changing window alpha, launching other apps or a browser, and finding the
 * current process and top task. Package and system lookups go through PackageManager,
 * ConnectivityManager and ActivityManager, and most failures turn into an empty string, null,
 * false or -1 rather than an exception. Four Boolean flags keep the last permission result: each
 * request method asks through RxPermissions and writes its flag only when the subscriber gets the
 * answer, so reading a flag right after the request can still give the old value. The imSer field
 * holds one SmackConService for every caller that sets or reads it.
 */
package com.raldelor.shiyi.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Process
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import com.tbruyelle.rxpermissions2.RxPermissions
import com.raldelor.shiyi.service.SmackConService

object AppUtil {
    //是否有读写权限
    @get:JvmName("readPermissionsFlag")
    var isReadPermissions: Boolean = false
    /**
     * Each flag stays false until its matching request method gets a granted result.
     */
    @get:JvmName("takePicFlag")
    var isTakePic: Boolean = false
    @get:JvmName("locationPermissionsFlag")
    var isLocationPermissions: Boolean = false
    @get:JvmName("takeAudioFlag")
    var isTakeAudio: Boolean = false

    fun isReadPermissions() = isReadPermissions
    fun isTakePic() = isTakePic
    fun isLocationPermissions() = isLocationPermissions
    fun isTakeAudio() = isTakeAudio

    /**
     * Renaming both accessors lets getImSer and setImSer below exist without clashing with the
     * generated getter and setter.
     */
    @get:JvmName("imSerValue")
    @set:JvmName("imSerValue")
    var imSer: SmackConService? = null

    fun getImSer() = imSer
    fun setImSer(ser: SmackConService?) {
        imSer = ser
    }

    /**
     * Returns an empty string when the package cannot be found.
     */
    fun getVersionCode(context: Context): String {
        val pm: PackageManager = context.getPackageManager()
        var pi: PackageInfo? = null

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0)
            // Concatenating with an empty string turns the Int into decimal text, e.g. 12 becomes
            // "12".
            return "" + pi!!.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }


    /**
     * 比较版本
     * 0代表相等，1代表version1大于version2，-l代表version1小于version2
     */
    fun compareVersion(version1: String, version2: String): Int {
        if (version1 == version2) {
            return 0
        }
        // Empty trailing parts are dropped, so "1.2." splits to [1, 2]; any part that is not an
        // integer makes toInt throw NumberFormatException, and that is not caught here.
        val version1Array =
            version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        val version2Array =
            version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
        Log.d("HomePageActivity","version1Array=="+version1Array.size)
        Log.d("HomePageActivity","version2Array=="+version2Array.size)

        // Only this many leading parts can be compared position by position.
        val index = Math.min(version1Array.size, version2Array.size)

        var diff = version1Array[0].toInt() - version2Array[0].toInt()
        Log.d("HomePageActivity","verTag2=2222="+version1Array[0])
        var i = 0
        // Because ++i runs before either array is indexed, both sides read the same position; the
        // loop stops at the first nonzero difference, so "1.10" vs "1.9" gives 10 - 9 = 1.
        while (i < index - 1 && diff == 0) {
            diff = version1Array[++i].toInt() - version2Array[i].toInt()
        }
        if (diff == 0) {
            i = index
            var k = i
            val l = version1Array.size

            while (k < l) {
                if (version1Array[k].toInt() > 0)
                    return 1

                ++k
            }
            i = index
            k = i
            val l1 = version2Array.size

            while (k < l1) {
                if (version2Array[k].toInt() > 0)
                    return -1

                ++k
            }
            return 0
        }
        // Only the sign of the first difference counts, not its size.
        return if (diff > 0) 1 else -1
    }

    fun getVersionName(context: Context): String {
        val pm: PackageManager = context.getPackageManager()
        var pi: PackageInfo? = null

        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0)
            // Returns an empty string only when the package is not found.
            return pi!!.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * 获取 application 中指定的meta-data.
     *
     * @return 如果没有获取成功(没有对应值 ， 或者异常)，则返回值为空
     */
    fun getAppMetaData(ctx: Context?, key: String): String? {
        // Null comes back for a null context, an empty key, missing meta-data or a missing key; a
        // manifest value stored as a number is not a String in the Bundle, so getString also gives
        // null for it.
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null
        }
        var resultData: String? = null
        try {
            val packageManager = ctx.packageManager
            if (packageManager != null) {
                var applicationInfo = packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key)
                    }
                }

            }

        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return resultData
    }

    /**
     * Description: 是否是在调试状态下调用的。
     */
    fun isApkInDebug(context: Context): Boolean {
        try {
            var info = context.applicationInfo;
            // FLAG_DEBUGGABLE is set when the app is built as debuggable; any exception counts as
            // not debuggable.
            return (info.flags.and(ApplicationInfo.FLAG_DEBUGGABLE)) != 0;
        } catch (e: Exception) {
            return false;
        }

    }

    /**
     * 打开一个已经安装的App
     */
    fun openOtherApp(context: Context, packageName: String, url: String = "",className:String = ""):Boolean  {
        // 通过包名获取该应用的启动Intent
        try {
            // If the package has no launch intent the intent is null, so the calls below throw and
            // the catch returns false; a non-empty className swaps the launcher component for that
            // activity in the same package.
            val packageManager = context.getPackageManager()
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            if(url.length>0){
                intent.setData(Uri.parse(url))
            }
            if(className.length>0){
                intent.setClassName(packageName, className)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e("打开另外一个应用出错",e.message)
            return false
        }
        return true
    }

    fun checkPackage(context: Context, packageName: String?): Boolean {
        if (packageName == null || "" == packageName)
            return false
        try {
            // Packages that were uninstalled but kept their data still count as found under either
            // flag.
            if (Build.VERSION.SDK_INT >= 24) {
                context.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            } else {
                context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            }
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }

    }

    /**
     * 获取网络状态：0为移动网络，1为wifi，其他为-1
     *
     * @param context 上下文
     * @return 返回网络类型
     */
    fun getNetWorkState(context: Context): Int {
        // Only the active network is checked: a mobile one gives 0, Wi-Fi gives 1, and any other
        // type, no active network or an unavailable one gives -1.
        val stateCode = -1

        val ni = getNetworkInfo(context)
        if (ni != null && ni.isAvailable()) {
            when (ni.type) {
                ConnectivityManager.TYPE_MOBILE -> return 0

                ConnectivityManager.TYPE_WIFI -> return 1
            }

            return -1
        }

        return stateCode
    }

    private fun getNetworkInfo(context: Context): NetworkInfo? {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo
    }

    fun isNetworkAvailable(context: Context): Boolean {
        // 得到连接管理器对象
        val connectivityManager = context.getSystemService(
                Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Unlike getNetWorkState, this checks every network, not just the active one, and returns
        // true as soon as any is CONNECTED.
        val networkInfos = connectivityManager.allNetworkInfo ?: return false
        for (i in networkInfos.indices) {
            if (networkInfos[i].state == NetworkInfo.State.CONNECTED) {
                return true
            }
        }
        return false
    }


    /**
     * 将当前引用页面背景色设置为正常亮度
     *
     * @param activity 碎片页面
     */
    fun setScreenBgLight(activity: Activity) {
        val lp = activity.getWindow()
                .getAttributes()
        // Alpha 1.0 makes the whole window opaque again, undoing setScreenBgDarken.
        lp.alpha = 1.0f
        activity.getWindow()
                .setAttributes(lp)
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 设置引用背景变暗
     *
     * @param activity 碎片引用
     * @param alpha  背景色(0~1)
     */
    fun setScreenBgDarken(activity: Activity, alpha: Float = 0.7f) {
        val lp = activity.getWindow()
                .getAttributes()
        // The alpha goes to the whole window's attributes; the default 0.7 leaves the window 70
        // percent opaque.
        lp.alpha = alpha
        activity.getWindow()
                .setAttributes(lp)
        activity.getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
    }

    /**
     * 授权读取权限
     */
    @SuppressLint("CheckResult")
    fun getReadPermission(activity: Activity) {
        // RxPermissions emits true only when both storage permissions are granted; the returned
        // subscription is not kept.
        RxPermissions(activity)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { t -> isReadPermissions = t }

    }

    /**
     * Sets isTakePic when the camera result arrives.
     */
    fun getTakePic(activity: Activity) {
        RxPermissions(activity)
                .request(Manifest.permission.CAMERA)
                .subscribe { t -> isTakePic = t }
    }

    /**
     * Only coarse location is asked for; the result goes to isLocationPermissions.
     */
    fun getLocationPerm(activity: Activity) {
        RxPermissions(activity)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe { t -> isLocationPermissions = t }
    }


    /**
     * Sets isTakeAudio when the record-audio result arrives.
     */
    fun getTakeAudio(activity: Activity) {
        RxPermissions(activity)
                .request(Manifest.permission.RECORD_AUDIO)
                .subscribe { t -> isTakeAudio = t }
    }


    /**
     * 通过pid获取当前进程名称,用于区分主进程与推送进程
     */
    fun getCurProcessName(context: Context): String? {
        val pid = Process.myPid()
        val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Returns null when no running process has this pid.
        for (appProcess in mActivityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }
        return null
    }


    fun openBrowser(activity: Activity, targetUrl: String) {
        if (TextUtils.isEmpty(targetUrl) || targetUrl.startsWith("file://")) {
            ToastUtil.showToast(targetUrl + " 该链接无法使用浏览器打开。")
            return
        }

        val browser = Intent()
        browser.action = Intent.ACTION_VIEW
        val url = Uri.parse(targetUrl)
        browser.data = url
        activity.startActivity(browser)
    }

    fun getTopActivity(activity: Activity): String {
        val manager = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // Asks for at most one task, the most recent; on newer Android versions only the caller's
        // own tasks are listed, and an empty list makes index 0 throw.
        val runningTaskInfos = manager.getRunningTasks(1)
        val cn = runningTaskInfos[0].topActivity as ComponentName
        return cn.className
    }
}
