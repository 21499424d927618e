/*
 * Shows a paged list of recommended articles and opens a share screen for the tapped one.
 * startRequest posts for page 0 through mPresenter and replaces the contents of mData with the
 * reply. The adapter's load-more listener then posts for mCurrentPage + 1 and appends to the same
 * list. The adapter binds mData directly, so each change to the list is followed by
 * notifyDataSetChanged.
 */
package com.raldelor.shiyi.module.share.yimeireneveryday

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.yimeirenevryday.ChoicenessBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.SpacesItemDecoration

class ArticleListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun getLayoutRes(): Int = R.layout.share_yimeiren_everyday_article_list_activity

    /**
     * Index of the last page received. startRequest resets it to 0, and each load-more reply that
     * is a ChoicenessBean increments it, even when that page is empty.
     */
    var mCurrentPage = 0
    /**
     * This is the list the adapter itself binds, so clearing or appending here changes the rows
     * once the adapter is notified.
     */
    val mData = mutableListOf<ChoicenessBean.ArticlesBean>()
    private val mAdapter by lazy {
        object : BaseQuickAdapter<ChoicenessBean.ArticlesBean, BaseViewHolder>(R.layout.share_yimeiren_everyday_article_item, mData) {
            /**
             * A null item still binds: the title is set to null and both counts show 0.
             */
            override fun convert(helper: BaseViewHolder?, item: ChoicenessBean.ArticlesBean?) {
                if (helper != null) {
                    helper.setText(R.id.tv_title, item?.articleTitle)
                    helper.setText(R.id.tv_comment_count, "${item?.review ?: 0}")
                    helper.setText(R.id.tv_fabulous_count, "${item?.fabulous ?: 0}")
                    val img = helper.getView<ImageView>(R.id.img_content)
                    img.loadImg(item?.articlePictrueUrl, R.mipmap.img_share_top)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        val includeChoiceness = findViewById<View>(R.id.include_choiceness)
        val tvTitle = includeChoiceness.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "内容精选"
        // The same view id is passed to setOnLoadMoreListener below, so load-more is attached to
        // this RecyclerView.
        val mRv = findViewById<RecyclerView>(R.id.common_RecyclerView)
        mRv.setHasFixedSize(true)
        mRv.layoutManager = LinearLayoutManager(this@ArticleListActivity)
        mRv.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@ArticleListActivity, 1f)))
        mRv.adapter = mAdapter
    }

    // A failed reply reaches no callback passed to a request, so the load-more it answered ends
    // here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        mAdapter.loadMoreComplete()
    }

    override fun onSuccess(any: Any?) {
    }


    override fun setListener() {
        super.setListener()
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val item = mData[position]
            val bundle = Bundle()
            // The share URL carries a USERNO placeholder for the current user's number
            bundle.putString("bdUrl", item.bdUrl?.replace("USERNO", CommonVariable.user?.userNo ?: "") ?: "")
            bundle.putString("title", item.articleTitle)
            bundle.putString("articleNo",item.articleNo)
            bundle.putString("description",item.articleAbstract)
            val intent = Intent(this@ArticleListActivity, ArticleShareActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        mAdapter.setOnLoadMoreListener({
            // The first load-more asks for page 1, following the page 0 that startRequest fetched;
            // the page counts once it has arrived.
            mPresenter
                    .add("pageNo", "${mCurrentPage + 1}")
                    .add("pageSize", 10)
                    .post(RetrofitHelper.center::getArticleRommend, {
                        // Only a ChoicenessBean reply advances the page. Any other reply type
                        // marks loading as ended without counting a page.
                        when (it) {
                            is ChoicenessBean -> {
                                mCurrentPage++
                                if (it.articles != null) {
                                    // A non-empty page is appended and loading stays open for the
                                    // next page. An empty or null list marks the list as fully
                                    // loaded.
                                    if (it.articles!!.isNotEmpty()) {
                                        mData.addAll(it.articles!!)
                                        mAdapter.loadMoreComplete()
                                    } else {
                                        mAdapter.loadMoreEnd()
                                    }
                                } else {
                                    mAdapter.loadMoreEnd()
                                }
                            }
                            else -> {
                                mAdapter.loadMoreEnd()
                            }
                        }
                        // This runs in every branch, including the end cases where mData did not
                        // change.
                        mAdapter.notifyDataSetChanged()
                    })
        }, findViewById(R.id.common_RecyclerView))
    }

    override fun startRequest() {
        super.startRequest()
        // The reset comes before the request, so the next load-more asks for page 1 again. For
        // example, after pages 1 and 2 have loaded, mCurrentPage is 2; a refresh sets it to 0, and
        // the following load-more sends pageNo 1.
        mCurrentPage = 0
        mPresenter
                .add("pageNo", 0)
                .add("pageSize", 10)
                .post(RetrofitHelper.center::getArticleRommend, {
                    // The old rows are cleared only when a reply arrives, whatever its type, so
                    // the previous list stays on screen until then.
                    if (mData.isNotEmpty()) {
                        mData.clear()
                        mAdapter.notifyDataSetChanged()
                    }
                    when (it) {
                        is ChoicenessBean -> {
                            val articles = it.articles
                            if (articles != null && articles.isNotEmpty()) {
                                mData.addAll(articles)
                                mAdapter.notifyDataSetChanged()
                            } else {
                                // An empty or null result leaves mData empty and gives the adapter
                                // layout_empty_view to show. A reply of another type leaves the
                                // list cleared with no empty view set.
                                mAdapter.emptyView = getQuickLayoutInflater(R.layout.layout_empty_view)
                            }
                        }
                    }

                })
    }
}
