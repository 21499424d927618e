/*
 * Shows a swipeable full-screen gallery of image paths passed in the launching intent and lets the
 * user save the image on screen as a JPEG. initData reads the "imgs" list and "index" extras,
 * builds the pager adapter, and keeps mIndex and the "n / total" label in step with page changes.
 * The adapter records the page that ViewPager marks as primary in mImageView. The toolbar save
 * action takes that view's drawing cache and hands the bitmap to saveImageToGallery, which writes
 * it to an app cache folder and sends a media scan broadcast.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.github.chrisbanes.photoview.PhotoView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.utils.AppUtil
import com.raldelor.shiyi.utils.FileUtil
import com.raldelor.shiyi.utils.StatusBarUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * @Description:大图查看
 */
class ImageListActivity : BaseAppCompatActivity() {

    /**
     * Zero-based position of the page shown; it starts from the intent's "index" extra and is
     * updated by onPageSelected.
     */
    private var mIndex = 0

    override fun setStatusBar(statusBarAlpha: Int) {
        StatusBarUtil.setColor(this, ContextCompat.getColor(this, android.R.color.black), statusBarAlpha)
    }

    override fun setToolbar() {
        super.setToolbar()
        findViewById<TextView>(R.id.tv_toolbar_right).text = "保存"
        findViewById<Toolbar>(R.id.common_toolbar).setBackgroundColor(Color.BLACK)
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // The extra is cast to a non-null list, so the launching intent must carry an "imgs"
        // string list.
        val fileList: java.util.ArrayList<String> = intent?.extras?.getStringArrayList("imgs") as java.util.ArrayList<String>
        // Falls back to 0 when the intent, its extras or the key is absent.
        mIndex = intent?.extras?.getInt("index", 0) ?: 0
        val viewPagerAdapter = MyViewPagerAdapter(this, fileList)
        findViewById<ViewPager>(R.id.viewpager).adapter = viewPagerAdapter
        // Set after the adapter is attached so the pager can move to the requested page; index 2
        // with 5 images opens the third image.
        findViewById<ViewPager>(R.id.viewpager).currentItem = mIndex
        // The label is one-based, so index 2 of 5 images reads "3 / 5".
        findViewById<TextView>(R.id.tv_index).text = "${mIndex + 1} / ${fileList.size}"
        findViewById<ViewPager>(R.id.viewpager)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    // Fires when a swipe settles on a new page, so the label follows the page in
                    // view.
                    override fun onPageSelected(position: Int) {
                        mIndex = position
                        findViewById<TextView>(R.id.tv_index).text = "${mIndex + 1} / ${fileList.size}"
                    }
                })

        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            // Without storage permission the user is told and a permission request is started; the
            // tap does not save anything in that case.
            if (AppUtil.isReadPermissions) {
                //显示图片的ImageView视图
                if (viewPagerAdapter.mImageView != null) {
                    // The adapter's primary item is the page currently in view, so that image is
                    // the one saved.
                    viewPagerAdapter.mImageView!!.let { view ->
                        view.isDrawingCacheEnabled = true
                        // The cache must be enabled before it is read; the bitmap is the view as
                        // drawn on screen, not the source file.
                        if (saveImageToGallery(this, view.drawingCache!!)) {
                            ToastUtil.showToast("图片保存成功")
                        }
                        // Disabling the cache after the save discards the cached bitmap until the
                        // next save.
                        view.isDrawingCacheEnabled = false
                    }

                }
            } else {
                ToastUtil.showToast("保存图片需要先获取存储权限")
                AppUtil.getReadPermission(this)
            }
        }
    }

    /**
     * 将生成的图片保存至系统相册
     */
    private fun saveImageToGallery(context: Context, bmp: Bitmap): Boolean {
        // 首先保存图片
        val appDir = File(FileUtil.getCacheDirectory(this, "picture").absolutePath)
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        // Naming by the current time in milliseconds keeps saves made in different milliseconds
        // from overwriting each other.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(appDir, fileName)
        try {
            val fos = FileOutputStream(file)
            // Quality is 60 on a 0–100 scale; compress reports success, and that result becomes
            // the return value.
            val isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos)
            fos.flush()
            fos.close()

            // 最后通知图库更新
            val uri = Uri.fromFile(file)
            // 发送广播，通知刷新图库的显示
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri))
            // The scan broadcast is sent before returning, even when compress reported false.
            return isSuccess
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Reached when an IOException from opening, writing or closing the file was caught above.
        return false
    }

    override fun getLayoutRes(): Int {
        return R.layout.activity_imglist
    }

    /**
     * Creates one zoomable PhotoView per path on demand and remembers the primary page for the
     * save action.
     */
    class MyViewPagerAdapter(private val context: Context, private val list: List<String>) : PagerAdapter() {

        // 当前显示的图片视图
        var mImageView: ImageView? = null

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Each page's key object is the view itself, as returned by instantiateItem.
            return view == `object`
        }

        override fun getCount(): Int {
            return list.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val photoView = PhotoView(context)
            // Image loading is delegated to loadImg with the path and the img_load_error resource.
            photoView.loadImg(list[position], R.mipmap.img_load_error)
            container.addView(photoView)
            return photoView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView(`object` as View)
        }

        override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
            // ViewPager calls this with the page in view; the cast holds because every page is a
            // PhotoView, which extends ImageView.
            mImageView = `object` as ImageView
        }
    }
}
