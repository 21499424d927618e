/*
 * Serves as an uncaught-exception handler that shows a toast, writes a crash log to external
 * storage and then kills the process. The constructor captures whatever default handler existed at
 * that moment, and that handler is used only when handleException returns false, which happens
 * only for a null throwable. For a non-null throwable, handleException starts a looper thread for
 * the toast, shown only when the shared isReady flag is set. It then saves the stack trace chain
 * to a timestamped file when AppUtil.isReadPermissions() is true. Finally uncaughtException waits,
 * clears the activity list and ends the process.
 */
package com.raldelor.shiyi.base

import android.content.Context
import android.os.Environment
import android.os.Looper
import android.util.Log
import android.widget.Toast

import com.raldelor.shiyi.utils.AppUtil

import java.io.File
import java.io.FileOutputStream
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

// 获取应用的崩溃信息
class CrashHandler(val mContext: Context) : Thread.UncaughtExceptionHandler {

    private val TAG = javaClass.simpleName
    /**
     * Entries become key=value lines at the head of each crash log.
     */
    private val paramsMap = HashMap<String, String>()

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        /**
         * Lives in the companion, so one flag is shared by every instance.
         */
        var isReady = false
    }

    init {
        // Captured at construction, so it holds whatever handler was the default then.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    }

    override fun uncaughtException(thread: Thread?, ex: Throwable?) {
        if (!handleException(ex) && mDefaultHandler != null) {
            mDefaultHandler!!.uncaughtException(thread, ex)
        } else {
            try {
                // Gives the toast thread time to display before the process is killed.
                Thread.sleep(2500)
            } catch (e: InterruptedException) {
                Log.e(TAG, "error : ", e)
            }

            BaseApplication.getInstance().clearActivityList()
            android.os.Process.killProcess(android.os.Process.myPid())
            System.exit(1)
            System.gc()
        }

    }

    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        }

        // Toast needs a thread with a Looper, so a new thread prepares one; loop() does not
        // return, and the thread lasts until the process dies.
        object : Thread() {
            override fun run() {
                Looper.prepare()
                if (isReady) {
                    Toast.makeText(mContext, "很抱歉,程序出现异常,即将退出..", Toast.LENGTH_SHORT).show()
                }
                Looper.loop()
            }
        }.start()

        if (AppUtil.isReadPermissions()) {
            saveCrashInfo2File(ex)
        }
        
        return true
    }

    private fun saveCrashInfo2File(ex: Throwable): String? {
        val sb = StringBuffer()
        for (entry in paramsMap.entries) {
            sb.append(entry.key + "=" + entry.value + "\n")
        }

        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        (ex as java.lang.Throwable).printStackTrace(printWriter)
        // Each cause in the chain is then printed again as its own full trace.
        var cause: Throwable? = ex.cause
        while (cause != null) {
            (cause as java.lang.Throwable).printStackTrace(printWriter)
            cause = cause.cause
        }
        printWriter.close()
        val result = writer.toString()
        sb.append(result)
        try {
            val timestamp = System.currentTimeMillis()
            val time = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(Date())
            // Joins a second-resolution time with epoch milliseconds, so two crashes within one
            // second still get distinct files.
            val fileName = "/crash-" + time + "-" + timestamp + ".log"

            val sdCardPath = Environment.getExternalStorageDirectory().absolutePath
            val logPath = "$sdCardPath/_crash"
            val dir = File(logPath)
            if (!dir.exists()) {
                // The mkdirs result is not checked; if the folder cannot be made, the stream open
                // below throws and is caught.
                dir.mkdirs()
            }

            val fos = FileOutputStream(logPath + fileName)
            fos.use { it.write(sb.toString().toByteArray()) }

            Log.i(TAG, "saveCrashInfo2File: " + logPath + fileName + sb.toString())
            // The returned name begins with a slash and is relative to logPath.
            return fileName
        } catch (e: Exception) {
            Log.e(TAG, "an error occured while writing file...", e)
        }

        return null
    }
}
