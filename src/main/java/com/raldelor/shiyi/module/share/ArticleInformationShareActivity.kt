/*
 * Displays one article's HTML in a WebView and lets the user share it. startRequest fetches the
 * article by the "key" extra and loads its articleText through an inline callback. Tapping the
 * toolbar's "分享" button posts a createShares request, and that reply arrives in onSuccess as a
 * ShareBean. When the bean carries a shareNo, a share panel limited to WeChat chat and moments
 * opens with the returned shareUrl.
 */
package com.raldelor.shiyi.module.share

import android.os.Bundle
import android.webkit.WebSettings
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ArticleInformationDetailBean
import com.raldelor.shiyi.bean.share.ShareBean
import com.raldelor.shiyi.network.RetrofitHelper
import kotlinx.android.synthetic.main.share_article_information_share_activity.*

/**
 * Description: 文章详情
 */
class ArticleInformationShareActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    private var mBean: ArticleInformationDetailBean? = null

    override fun getLayoutRes(): Int {
        return R.layout.share_article_information_share_activity
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun setToolbar() {
        super.setToolbar()
        // When no "title" extra was passed, "详情" is used, and it later becomes the share title
        // too.
        title = intent.getStringExtra("title") ?: "详情"
    }

    override fun initView() {
        super.initView()
        tv_toolbar_right.text = "分享"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Together with displayZoomControls below, these settings turn zooming and its controls
        // off entirely.
        share_webView.apply {
            settings.apply {
                // 设置可以支持缩放
                setSupportZoom(false)
                // 设置出现缩放工具
                builtInZoomControls = false
            }
        }
        share_webView.apply {

            settings.apply {
                // 去掉显示缩放控件
                displayZoomControls = false
                // Uses a cached copy whenever one exists, even if expired, and goes to the network
                // only when there is none.
                cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
                //设置可以访问文件
                allowFileAccess = true
                //允许JS自动打开窗口
                javaScriptCanOpenWindowsAutomatically = true
                //设置加载图片
                loadsImagesAutomatically = true
                defaultTextEncodingName = "utf-8"

            }
        }
    }

    override fun setListener() {
        super.setListener()
        // The key may be null if the extra is missing, and it is sent unchanged.
        val key = intent.getStringExtra("key")
        tv_toolbar_right.setOnClickListener {
            // Each tap posts a separate request, and every reply is handled in onSuccess.
            mPresenter.add("type", "YIMEIBAIKE")
                .add("articleNo", key)
                .post(RetrofitHelper.center::createShares)
        }
    }

    override fun startRequest() {
        super.startRequest()
        val key = intent.getStringExtra("key")
        mPresenter.add("articleNo", key)
            .get(RetrofitHelper.center::findArticleByNo, {
                it as ArticleInformationDetailBean
                // With a null base URL, relative links in the article HTML resolve against
                // about:blank.
                share_webView.loadDataWithBaseURL(
                    null,
                    it.articleText,
                    "text/html", "utf-8", null
                )

                mBean = it
            })
    }

    override fun onSuccess(any: Any?) {
        if (any is ShareBean) {
            // Without a shareNo, nothing is shown to the user.
            if (any.shareNo != null) {
                val web = UMWeb(any.shareUrl)
                val image = UMImage(this@ArticleInformationShareActivity, R.mipmap.logo)
                // The title comes from setToolbar, so the title and the description are both the
                // article name or "详情".
                web.setTitle(title.toString())
                web.setDescription(title.toString())
                web.setThumb(image) // 缩略图
                ShareAction(this)
                    .setDisplayList(
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                    )
                    .withMedia(web)
                    .setCallback(ShareListener())
                    .open()
            }
        }
    }
}
