/*
 * Shows the image file named by the "path" extra full screen in a ClipImageLayout and returns the
 * clipped part to the caller. initData decodes the file and hands the bitmap to the layout. The
 * confirm listener clips, saves and looks up a content Uri on a worker thread, then posts the
 * result back to the main thread. Close ends the activity without setting a result.
 */
package com.raldelor.shiyi.widget.circlehead

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.base.module.LoadingDialog
import com.raldelor.shiyi.utils.BitmapUtil
import com.raldelor.shiyi.utils.ImageUtil
import com.raldelor.shiyi.utils.ToastUtil
import java.io.File

class ClipActivity : BaseAppCompatActivity() {

    override fun setFlag(activity: Activity) {
        super.setFlag(activity)
        // Adds the fullscreen flag after the base class flags, which hides the status bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_mine_clip
    }

    override fun initData(savedInstanceState: Bundle?) {
        val path = intent.getStringExtra("path")
        // An empty path or a file that does not exist stops setup with a toast, leaving the
        // activity open with nothing in the layout.
        if (TextUtils.isEmpty(path) || !File(path).exists()) {
            ToastUtil.showToast("图片加载失败")
            return
        }

        // 读取图片
        val bitmap = BitmapUtil.convertToBitmap(path, 600, 600)
        // A null decode result gets the same message, shown through Toast directly.
        if (bitmap == null) {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show()
            return
        }

        val clipImageLayout = findViewById<ClipImageLayout>(R.id.id_clipImageLayout)
        clipImageLayout!!.setBitmap(bitmap)
    }

    override fun setListener() {
        // 确定
        findViewById<ImageView>(R.id.img_selected).setOnClickListener {
            LoadingDialog.instance().show(fragmentManager, "dialog")
            // Clipping, saving and the Uri lookup all run on this thread, so setResult and finish
            // are posted back to the main thread.
            Thread {
                val clipBitmap = findViewById<ClipImageLayout>(R.id.id_clipImageLayout).clip()
                //将Bitmap保存到图片中
                val file = ImageUtil.saveImg2File(clipBitmap)
                //将路径转化为uri
                val uri: Uri = ImageUtil.getImageContentUri(applicationContext, file)

                val result = Intent()
                result.data = uri
                // The result must be set before finish(), or the caller receives RESULT_CANCELED
                // instead of the Uri. Both run on the main thread.
                runOnUiThread {
                setResult(RESULT_OK, result)
                finish()
                }
            }.start()

        }

        // 关闭
        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            // Finishing without setResult gives the caller RESULT_CANCELED and no data.
            finish()
        }
    }


}
