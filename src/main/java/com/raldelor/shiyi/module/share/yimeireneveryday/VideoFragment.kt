/*
 * Shows a paged list of videos in a recycler view and opens a detail screen for a tapped item.
 * startRequest fetches page 0 with ten items and replaces the list. The load-more listener then
 * fetches following pages and appends them, with mCurrentPage holding the last page number that
 * has arrived. Both paths send their parameters through the presenter, update the shared mData
 * list that the adapter displays, and refresh the adapter. A tap hands the chosen item as a
 * parcelable extra to VideoActivity.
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
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.yimeirenevryday.VideoItemBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.loadImg

class VideoFragment: BaseMVPFragment<IBaseView, QuickPresenter>() {

    /**
     * Zero-based number of the last page received; startRequest resets it to 0, so the next
     * load-more asks for page 1.
     */
    internal var mCurrentPage = 0
    internal val mData = mutableListOf<VideoItemBean.DataBean>()

    /**
     * Built on first use with mData as its list, so each change to mData is followed by
     * notifyDataSetChanged to show up on screen.
     */
    internal val mAdapter: BaseQuickAdapter<VideoItemBean.DataBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<VideoItemBean.DataBean, BaseViewHolder>(R.layout.share_yimeiren_everyday_article_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: VideoItemBean.DataBean?) {
                helper?.let {
                    helper.setText(R.id.tv_title, item?.videoTitle)
                    val fmIv = helper.getView<ImageView>(R.id.img_content)
                    fmIv.loadImg(item?.videoPictrueUrl, R.mipmap.img_share_top)
                    // A missing count shows as "0" rather than as empty text.
                    helper.setText(R.id.tv_comment_count, item?.review?.toString()?: "0")
                    helper.setText(R.id.tv_fabulous_count, item?.fabulous?.toString()?: "0")
                }
            }
        }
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

        val recycler = view!!.findViewById<RecyclerView>(R.id.common_RecyclerView)
        recycler.setHasFixedSize(true)
        recycler.layoutManager = LinearLayoutManager(activity)
        recycler.adapter = mAdapter
    }

    override fun setListener() {
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // Each scroll to the end asks for the page after the last one loaded, which counts
            // once it has arrived.
            mPresenter.add("pageNo", (mCurrentPage + 1).toString())
                    .add("pageSize", 10)
                    .post(RetrofitHelper.center::findVideosPageByCon,{ it ->
                        when (it) {
                            is VideoItemBean -> {
                                // The page counts as loaded even if it came back empty; for
                                // example, after page 2 arrives empty, mCurrentPage is 2 and
                                // loading more stops.
                                mCurrentPage++
                                it.data?.let { list ->
                                    if (!list.isNullOrEmpty()) {
                                        mData.addAll(list)
                                        mAdapter.loadMoreComplete()
                                    } else {
                                        // An empty or missing list is taken as the end of the
                                        // pages, so the adapter stops offering load-more.
                                        mAdapter.loadMoreEnd()
                                    }
                                }
                                        ?: mAdapter.loadMoreEnd()
                            }
                            else -> {
                                mAdapter.loadMoreEnd()
                            }
                        }
                        // Runs after every reply, whatever its type, so appended rows appear.
                        mAdapter.notifyDataSetChanged()
                    })
        }, view!!.findViewById<RecyclerView>(R.id.common_RecyclerView))

        mAdapter.setOnItemClickListener { adapter, view, i ->
            val item = mData[i]
            val bundle = Bundle()
            // The item goes in as a parcelable under the key "data" for VideoActivity to read.
            bundle.putParcelable("data", item)
            //跳转到详情页
            val intent = Intent(activity, VideoActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    override fun startRequest() {
        super.startRequest()
        // A refresh starts paging over, so a later load-more asks for page 1 again.
        mCurrentPage = 0
        mPresenter.add("pageNo", 0).add("pageSize", 10)
                .post(RetrofitHelper.center::findVideosPageByCon,{ it ->
                    if(mData.isNotEmpty()){
                        // The old rows are dropped before the new first page is added, so a
                        // refresh does not keep rows from earlier pages.
                        mData.clear()
                    }
                    when (it) {
                        is VideoItemBean -> {
                            it.data?.let {
                                mData.addAll(it)
                            }
                            mAdapter.notifyDataSetChanged()
                        }
                    }

                })
    }

    // A failed reply reaches no callback passed to a request, so the load-more it answered ends
    // here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        mAdapter.loadMoreComplete()
    }

    /**
     * Lists are filled by the callbacks given to post, not here.
     */
    override fun onSuccess(any: Any?) {
    }
}
