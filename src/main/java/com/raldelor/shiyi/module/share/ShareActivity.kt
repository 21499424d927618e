/*
 * Shows a three-column grid of share entries, and each entry either opens a related screen or
 * requests a share link that is handed to the Umeng share board. initData fills mData with Bean
 * rows and builds ShareAdapter over that same list. The adapter derives each row's view type from
 * Bean.title and reports column widths back to the GridLayoutManager. Clicks reach the callback
 * set in setListener as list positions. That callback either starts an activity chosen by
 * shareTitle or saves the share fields and posts typeStr through QuickPresenter, and onSuccess
 * later reads those saved fields.
 */
package com.raldelor.shiyi.module.share

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ShareBean
import com.raldelor.shiyi.module.share.articleshare.ArticleSActivity
import com.raldelor.shiyi.module.share.yimeireneveryday.YiMeiRenEverydayActivity
import com.raldelor.shiyi.module.store.StoreActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.setVisible
import kotlinx.android.synthetic.main.share_activity.*

class ShareActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun getLayoutRes(): Int = R.layout.share_activity


    // Nullable until initData builds it. The span lookup dereferences it with !!, so the adapter
    // must be assigned before the grid lays out rows. setListener's ?. call registers nothing if
    // it runs before that.
    private var mAdapter: ShareAdapter? = null

    // Passed to the adapter as its backing list, so a click position from the adapter indexes this
    // list directly.
    val mData = mutableListOf<Bean>()

    // Row model: title picks the view type, shareTitle picks the click action and the share
    // thumbnail, typeStr is posted as the share type, and imgRes is the icon on plain item rows.
    class Bean {
        var typeStr: String = ""
        var shareTitle: String = ""
        var shareContent: String = ""
        var title: String? = ""
        var shareShowTitle: String = ""
        var imgRes: Int = 0
        var titleType: String? = ""
    }

    override fun initView() {
        super.initView()
        val layoutManager = GridLayoutManager(this, 3)
        // Column widths come from the adapter, so header, store and banner rows fill all 3 columns
        // while plain items take 1 each, three to a row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return mAdapter!!.getSpanSize(position)
            }
        }
        common_RecyclerView.setHasFixedSize(true)
        common_RecyclerView.isNestedScrollingEnabled = false
        common_RecyclerView.layoutManager = layoutManager
    }

    // bean and bean3 have non-blank titles other than the two keywords, so they render as text
    // headers. bean2 and bean4 use the "store" and "yimeiren" keywords for the store and banner
    // layouts. None is a plain item, so every row spans the full width.
    override fun initData(savedInstanceState: Bundle?) {
        val bean = Bean()
        bean.title = "翌慧学社"

        val bean2 = Bean()
        bean2.title = "yimeiren"
        bean2.shareTitle = "yimeiren"

        val bean3 = Bean()
        bean3.title = "拾怡商城"

        val bean4 = Bean()
        bean4.title = "store"
        bean4.shareTitle = "store"

        mData.add(bean)
        mData.add(bean2)
        mData.add(bean3)
        mData.add(bean4)
        mAdapter = ShareAdapter(mData)
        common_RecyclerView.adapter = mAdapter
    }

    // View types are 1, 2 and 3. Anything else falls through to super, which returns 0, and type 0
    // is inflated as a plain item.
    class ShareAdapter(val list: MutableList<Bean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val typeTitle = 1
        private val store = 2
        private val yimeiren = 3
        /**
         * A no-op default means clicks bound before setOnItemOnClick simply do nothing.
         */
        private var onItem: (Int) -> Unit = {

        }

        fun setOnItemOnClick(on: (Int) -> Unit) {
            onItem = on
        }

        class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
        class TitleViewHolder(view: View) : RecyclerView.ViewHolder(view)
        class StoreViewHolder(view: View) : RecyclerView.ViewHolder(view)
        class YimeirenViewHolder(view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                typeTitle -> TitleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_client_title_style, parent, false))
                store -> StoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.share_store_layout, parent, false))
                // The banner is built in code as an ImageView as wide as the screen. For example,
                // a width of 1080 gives 1080 / 2.34 = 461.5, truncated to a height of 461.
                yimeiren -> YimeirenViewHolder(ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        this.width = DisplayUtil.getScreenWidth(parent.context)

                        // banner height follows a fixed width/height ratio of 2.34
                        this.height = (this.width.toDouble() / 2.34).toInt()
                    }
                    setBackgroundResource(R.mipmap.share_society_bg)
                })
                else -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.share_item, parent, false))
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }

        /**
         * The exact "store" and "yimeiren" checks come before the general non-blank test, so those
         * keywords never show as text headers. A null or blank title, including the default "",
         * falls to the plain item type.
         */
        override fun getItemViewType(position: Int): Int {
            val bean = list[position]
            return when {
                bean.title == "store" -> store
                bean.title == "yimeiren" -> yimeiren
                !bean.title.isNullOrBlank() -> typeTitle
                else -> super.getItemViewType(position)
            }
        }

        /**
         * The type is recomputed from the list, so a title of "store" gives 3 columns and a blank
         * title gives type 0 and 1 column.
         */
        fun getSpanSize(position: Int): Int {
            return when (getItemViewType(position)) {
                typeTitle -> 3
                store -> 3
                yimeiren -> 3
                else -> 1
            }
        }

        /**
         * Each branch checks the holder's class before using it, so a holder of the wrong class is
         * left unbound instead of failing a cast.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            val bean = list[position]
            when (viewType) {
                typeTitle -> {
                    if (holder is TitleViewHolder) {
                        holder.itemView.run {
                            findViewById<TextView>(R.id.tv_title).text = bean.title
                        }
                    }
                }
                store -> {
                    if (holder is StoreViewHolder) {
                        holder.itemView.setOnClickListener {
                            onItem(position)
                        }
                    }
                }
                yimeiren -> {
                    if (holder is YimeirenViewHolder) {
                        holder.itemView.setOnClickListener {
                            onItem(position)
                        }
                    }
                }
                else -> {
                    if (holder is ItemViewHolder) {
                        holder.itemView.run {
                            // A blank shareTitle hides both the icon and the label and attaches no
                            // click listener, which leaves an empty cell.
                            if (bean.shareTitle.isBlank()) {
                                findViewById<ImageView>(R.id.img_content).setVisible(false)
                                findViewById<TextView>(R.id.tv_content).setVisible(false)
                            } else {
                                findViewById<ImageView>(R.id.img_content).setImageResource(bean.imgRes)
                                findViewById<TextView>(R.id.tv_content).text = bean.shareTitle
                                setOnClickListener {
                                    onItem(position)
                                }
                            }
                        }
                    }
                }

            }

        }

    }

    // A click is handled by list position. The shareTitle keywords open a screen and return early,
    // and any other value falls through to a share request.
    override fun setListener() {
        super.setListener()
        mAdapter?.setOnItemOnClick {
            val bean = mData[it]
            if (bean.shareTitle == "yimeiren") {
                startActivity(Intent(this, YiMeiRenEverydayActivity::class.java))
                return@setOnItemOnClick
            }
            //商城
            if (bean.shareTitle == "store") {
                startActivity(Intent(this, StoreActivity::class.java))
                return@setOnItemOnClick
            }
            //咨询文章
            if (bean.shareTitle == "咨询文章") {
                startActivity(Intent(this, ArticleInformationActivity::class.java))
                return@setOnItemOnClick
            }
            //文章分享
            if (bean.shareTitle == "文章分享") {
                startActivity(Intent(this, ArticleSActivity::class.java))
                return@setOnItemOnClick
            }
            //项目宝典
            if (bean.shareTitle == "项目宝典") {
                startActivity(Intent(this, ProjectBoxActivity::class.java))
                return@setOnItemOnClick
            }
            // These are kept in fields because the share board is opened later in onSuccess, which
            // receives only the ShareBean.
            shareTitle = bean.shareTitle
            shareShowTitle = bean.shareShowTitle
            shareContent = bean.shareContent

            // Posts the Bean's typeStr under the key "type" to createShares. A ShareBean result is
            // handled in onSuccess.
            mPresenter.add("type", bean.typeStr).post(RetrofitHelper.center::createShares)
        }
    }

    private var shareTitle = ""
    private var shareContent = ""
    private var shareShowTitle: String = ""

    // The board opens only for a ShareBean whose shareNo is non-null. Any other result, or a null
    // shareNo, does nothing.
    override fun onSuccess(any: Any?) {
        when (any) {
            is ShareBean -> {
                if (any.shareNo != null) {
                    val web = UMWeb(any.shareUrl)
                    web.description = shareContent
                    // The thumbnail is chosen by the shareTitle saved at click time. Unmatched
                    // titles, including blank ones, fall back to the app logo.
                    val umImage = UMImage(this, when (shareTitle) {
                        "颜值测试" -> R.mipmap.share_yzcs
                        "颜值PK" -> R.mipmap.share_yzpk
                        "颜值点评" -> R.mipmap.share_nmdp
                        "性格图谱" -> R.mipmap.share_xgtp
                        "关系匹配" -> R.mipmap.share_gxpp
                        "项目宝典" -> R.mipmap.share_bk
                        "今日运势" -> R.mipmap.share_jrys
                        else -> {
                            R.mipmap.logo
                        }
                    })//资源文件
                    web.setTitle(shareShowTitle)
                    web.setThumb(umImage)
                    // The board offers only the WEIXIN and WEIXIN_CIRCLE targets, and
                    // ShareListener reports how the share ends.
                    ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(web)
                            .setCallback(ShareListener())
                            .open()
                }

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Umeng share resources held for this activity.
        UMShareAPI.get(this).release()
    }
}
