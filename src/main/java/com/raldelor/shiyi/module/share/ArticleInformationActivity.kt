/*
 * Shows the list of shared articles fetched from the server, up to 100 of them on one page.
 * startRequest posts the paging parameters through the presenter, and onSuccess refills mData in
 * place before telling the adapter to redraw. The lazily built adapter is bound to that same mData
 * list, so the list must be changed in place and never reassigned. Tapping a row opens
 * ArticleInformationShareActivity and passes the article number as "key" and the name as "title".
 */
package com.raldelor.shiyi.module.share

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ArticleInformationListBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.common_toolbar_recyclerview.*

/**
 * Description: 文章资讯
 */
class ArticleInformationActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    // Backing list shared by the adapter, the click handler and onSuccess; all three must see the
    // same instance.
    val mData = ArrayList<ArticleInformationListBean.ChuanbDetailsBean>()
    // 适配器对象
    private val mAdapter: BaseQuickAdapter<ArticleInformationListBean.ChuanbDetailsBean, BaseViewHolder> by lazy {
        // Each row binds one ChuanbDetailsBean from mData into the share_article_information_item
        // layout.
        object : BaseQuickAdapter<ArticleInformationListBean.ChuanbDetailsBean, BaseViewHolder>(R.layout.share_article_information_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: ArticleInformationListBean.ChuanbDetailsBean?) {

                if (helper != null) {
                    // String templates turn null values into the text "null", so a null date shows
                    // "最新分享：null"; only the title and abstract fall back to an empty string.
                    helper.setText(R.id.tv_share_time, "最新分享：${item?.date}")
                        .setText(
                            R.id.tv_article_title,
                            item?.articleName ?: ""
                        )
                        .setText(
                            R.id.tv_content,
                            item?.articleAbstract ?: ""
                        )
                        .setText(R.id.tv_share_count, "我分享了：${item?.shareCount}次")
                        .setText(R.id.tv_browse, "浏览 ${item?.browseTotal}")
                        .setText(R.id.tv_contacts, "人脉 ${item?.newContacts}")
                        .setText(R.id.tv_consultation, "资讯 ${item?.consultationCount}")
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_toolbar_recyclerview
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        common_RecyclerView.run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ArticleInformationActivity)
            // Spacing is 10dp converted to pixels for this screen's density.
            addItemDecoration(
                SpacesItemDecoration(
                    DisplayUtil.dip2px(
                        this@ArticleInformationActivity,
                        10f
                    ), false
                )
            )
            adapter = mAdapter
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun startRequest() {
        super.startRequest()
        // Requests only page 1 with limit 100; no later pages are ever asked for, so items beyond
        // the first 100 are not shown.
        mPresenter.add("limit", "100")
            .add("page", "1")
            .post(RetrofitHelper.center::queryShareArticles)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bundle = Bundle()
            // The position is used directly as an index into mData, which works because the
            // adapter is backed by this same list.
            val bean = mData[position]
            // The detail screen reads "key" as the articleNo for both of its requests, and reads
            // "title" as its toolbar title.
            bundle.putString("key", bean.articleNo)
            bundle.putString("title", bean.articleName)
            startActivity(
                Intent(
                    this@ArticleInformationActivity,
                    ArticleInformationShareActivity::class.java
                ).apply { putExtras(bundle) })
        }
    }

    override fun onSuccess(any: Any?) {
        // Responses of any other type are ignored here.
        if (any is ArticleInformationListBean) {
            mData.run {
                clear()
                // If chuanbDetails is null, the list is still cleared, so the screen ends up
                // empty.
                any.chuanbDetails?.let { addAll(it) }
            }
            mAdapter.notifyDataSetChanged()
        }
    }
}
