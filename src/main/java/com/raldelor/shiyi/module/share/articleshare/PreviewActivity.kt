/*
 * Shows an article link in a WebView and offers two ways to share it, each behind a bottom popup
 * that asks for a recommendation text. Both popups inflate the same layout and reject a
 * recommendation that is blank after trimming. The first button posts the title, link and
 * recommendation through the presenter to createShareArticle. The second button opens the WeChat
 * share panel instead. Title and link both come from the launching intent's extras.
 */
package com.raldelor.shiyi.module.share.articleshare

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import com.example.citylib.widget.CommonPopupWindow
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil

class PreviewActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extras bundle or "link" key falls back to an empty string, which is passed to
        // loadUrl as is.
        val link = intent?.extras?.getString("link")?:""
        findViewById<WebView>(R.id.webView).loadUrl(link)
    }

    override fun setListener() {
        super.setListener()
        // Read once when the listeners are set and captured by both popups' handlers, each
        // defaulting to an empty string when absent.
        val title = intent?.extras?.getString("title")?:""
        val link = intent?.extras?.getString("link")?:""
        findViewById<Button>(R.id.btn_dynamic).setOnClickListener {
            CommonPopupWindow.Builder(this)
                .setView(R.layout.share_article_preview_recommend_layout)
                .setWidthAndHeight(1, 0)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener { parentView, popupWindow ->
                    val content = parentView.findViewById<EditText>(R.id.content)
                    parentView.findViewById<View>(R.id.btn_create).setOnClickListener {
                        val recommend = content.text.toString().trim()
                        // Whitespace-only input trims to empty, so it is rejected with a toast and
                        // the popup stays open for another try.
                        if (recommend.isEmpty()) {
                            ToastUtil.showToast("推荐语不能为空")
                        } else {
                            mPresenter
                                .add("title", title)
                                .add("url", link)
                                .add("recommend", recommend)
                                .post(RetrofitHelper.center::createShareArticle)
                            // The popup closes right after the request is issued, without waiting
                            // for its result.
                            popupWindow.dismiss()
                        }
                    }
                }.create()
                .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }
        findViewById<Button>(R.id.btn_weChat).setOnClickListener {
            CommonPopupWindow.Builder(this)
                .setView(R.layout.share_article_preview_recommend_layout)
                .setWidthAndHeight(1, 0)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener { parentView, popupWindow ->
                    val content = parentView.findViewById<EditText>(R.id.content)
                    parentView.findViewById<View>(R.id.btn_create).setOnClickListener {
                        val recommend = content.text.toString().trim()
                        if (recommend.isEmpty()) {
                            ToastUtil.showToast("推荐语不能为空")
                        } else {
                            // Unlike the first flow, nothing is sent to the server here; the
                            // recommendation becomes the WeChat card's description.
                            popupWindow.dismiss()
                            shareWeChat(link, title, recommend)
                        }
                    }
                }.create()
                .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }
    }

    fun shareWeChat(link: String, shareTitle: String, contentStr: String) {
        val web = UMWeb(link)
        val image = UMImage(this, R.mipmap.logo)
        web.setTitle(shareTitle)               // 标题
        web.setDescription(contentStr)
        web.setThumb(image)             // 缩略图
        // The panel offers only the WeChat chat and Moments targets, and the card carries the app
        // logo as its thumbnail.
        ShareAction(this)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
            .withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onStart(share_media: SHARE_MEDIA?) {}
                override fun onResult(share_media: SHARE_MEDIA?) {
                    ToastUtil.showToast("分享成功")
                    // Only a successful share closes the screen; errors and cancellations just
                    // show a toast and leave the user on the preview.
                    finish()
                }
                override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
                    ToastUtil.showToast("分享失败：" + throwable?.message)
                }
                override fun onCancel(share_media: SHARE_MEDIA?) {
                    ToastUtil.showToast("取消了分享")
                }
            }).open()
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun onSuccess(any: Any?) {
        // The tip dialog cannot be cancelled, so the activity finishes only after the user taps
        // its confirm button.
        showTipSingleNoCancelableDialog("分享成功").setOnAffirmClickListener {
            finish()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.share_article_preview_activity
    }

}
