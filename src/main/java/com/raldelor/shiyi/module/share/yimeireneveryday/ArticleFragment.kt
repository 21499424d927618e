/*
 * Shows a paged list of hot articles and opens a share screen for the tapped one. startRequest
 * fetches page 0 through the presenter and replaces mData, while the adapter's load-more listener
 * fetches the next page and appends to it. Both callbacks change the same mData that the adapter
 * was built over, then call notifyDataSetChanged. mCurrentPage is reset by startRequest and raised
 * only when a load-more reply arrives as a ChoicenessBean.
 */
package com.raldelor.shiyi.module.share.yimeireneveryday

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.yimeirenevryday.ChoicenessBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.SpacesItemDecoration

class ArticleFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {


    /**
     * Last page counted as loaded; the next load-more asks for this value plus one.
     */
    private var mCurrentPage: Int = 0
    /**
     * Passed to the adapter when it is built, and indexed by clicked position in the item click
     * handler.
     */
    private val mData = mutableListOf<ChoicenessBean.ArticlesBean>()

    private val mAdapter by lazy {
        // Created on first use. A null review or fabulous count is shown as 0.
        object : BaseQuickAdapter<ChoicenessBean.ArticlesBean, BaseViewHolder>(R.layout.share_yimeiren_everyday_article_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: ChoicenessBean.ArticlesBean?) {
                helper?.setText(R.id.tv_title, item?.articleTitle)
                helper?.setText(R.id.tv_comment_count, (item?.review ?: 0).toString())
                helper?.setText(R.id.tv_fabulous_count, (item?.fabulous ?: 0).toString())
                val ivIcon = helper?.getView<ImageView>(R.id.img_content)
                ivIcon?.loadImg(item?.articlePictrueUrl, R.mipmap.img_share_top)
            }
        }
    }

    // A failed reply reaches no callback passed to a request, so the load-more it answered ends
    // here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        mAdapter.loadMoreComplete()
    }

    /**
     * Replies are handled by the callbacks given to each post call instead.
     */
    override fun onSuccess(any: Any?) {
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_recyclerview
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initView() {
        super.initView()

        // view!! throws if this runs before the fragment's view exists.
        val mRecyclerView = view!!.findViewById<RecyclerView>(R.id.common_RecyclerView)

        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.layoutManager = LinearLayoutManager(activity)
        // One dp of spacing between rows, converted to pixels.
        mRecyclerView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(activity!!, 1F)))
        mRecyclerView.adapter = mAdapter
    }

    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val articlesBean = mData[position]
            val bundle = Bundle()
            // USERNO in the share link is replaced with the current user's number
            var bdUrl = articlesBean.bdUrl?.replace("USERNO", CommonVariable.user?.userNo ?: "") ?: ""
            bundle.putString("bdUrl", bdUrl)
            bundle.putString("title", articlesBean.articleTitle)
            bundle.putString("articleNo", articlesBean.articleNo)
            bundle.putString("description", articlesBean.articleAbstract)
            val intent = Intent(activity, ArticleShareActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }

        mAdapter.setOnLoadMoreListener({
            // After a refresh at page 0 the first load-more asks for page 1; the page counts once
            // it has arrived.
            mPresenter.add("pageNo", (mCurrentPage + 1).toString())
                    .add("pageSize", 10)
                    .post(RetrofitHelper.center::getArticleHot) {
                        // Example: after a refresh, mCurrentPage is 0 and load-more sends pageNo
                        // 1. A reply of 10 articles sets mCurrentPage to 1 and appends them, so
                        // the next request asks for page 2. An empty or null list still counts the
                        // page but ends load-more.
                        if (it is ChoicenessBean) {
                            mCurrentPage++
                            if (it.data != null) {
                                if (it.data?.isNotEmpty()!!) {
                                    mData.addAll(it.data!!)
                                    mAdapter.loadMoreComplete()
                                } else {
                                    mAdapter.loadMoreEnd()
                                }
                            } else {
                                mAdapter.loadMoreEnd()
                            }
                        } else {
                            mAdapter.loadMoreEnd()
                        }
                        // Runs on every branch, so items appended above are drawn.
                        mAdapter.notifyDataSetChanged()
                    }
        }, view!!.findViewById<RecyclerView>(R.id.common_RecyclerView))
    }

    override fun startRequest() {
        super.startRequest()
        mCurrentPage = 0
        // Sends page 0 as an Int, while load-more sends its page number as a String.
        mPresenter.add("pageNo", 0)
                .add("pageSize", 10)
                .post(RetrofitHelper.center::getArticleHot) {
                    println(it.toString())
                    if (mData.isNotEmpty()) {
                        // Emptied on every reply before its type is checked, so a refresh replaces
                        // the list rather than adding to it.
                        mData.clear()
                    }
                    if (it is ChoicenessBean) {
                        if (it.data != null)
                            mData.addAll(it.data!!)
                        mAdapter.notifyDataSetChanged()
                    }
                }

    }


}
