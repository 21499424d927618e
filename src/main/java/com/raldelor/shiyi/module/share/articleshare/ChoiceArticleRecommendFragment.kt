/*
 * Shows a list of articles that can be recommended, with only the title in each row. initView
 * attaches the adapter to the recycler view. startRequest asks the presenter to fetch the article
 * list, and the response comes back through onSuccess, which replaces the adapter's rows. This
 * class does not handle taps on rows.
 */
package com.raldelor.shiyi.module.share.articleshare

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ShareCustomArticleListBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.widget.SpacesItemDecoration

class ChoiceArticleRecommendFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    /**
     * Built the first time it is used, which is when initView attaches it to the recycler view.
     */
    private val mAdapter: BaseQuickAdapter<ShareCustomArticleListBean.OBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ShareCustomArticleListBean.OBean, BaseViewHolder>(R.layout.share_article_choice_article_recommend_item) {
            override fun convert(helper: BaseViewHolder?, item: ShareCustomArticleListBean.OBean?) {
                helper?.setText(R.id.tv_title, item?.title)
            }

        }
    }

    override fun getLayoutRes() = R.layout.common_recyclerview


    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        // view is force-unwrapped, so this must run only after the fragment's view has been
        // created.
        val mView = view!!.findViewById<RecyclerView>(R.id.common_RecyclerView)
        mView.setBackgroundColor(getQuickColor(R.color.bg_gray))
        mView.layoutManager = LinearLayoutManager(this.context)
        mView.adapter = this.mAdapter
        // A spacing of 1 dip between rows, shown against the gray background, separates the
        // articles.
        mView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(1f)))

    }

    override fun startRequest() {
        super.startRequest()
        // Passes a reference to the service call rather than its result. The presenter makes the
        // call and delivers the response to onSuccess.
        this.mPresenter.get(RetrofitHelper.center::findShareArticleList)
    }

    override fun initPresenter() = QuickPresenter()

    /**
     * Responses of any other type are ignored. If o is null, the earlier rows stay and the adapter
     * is only told to refresh.
     */
    override fun onSuccess(any: Any?) {
        if(any is ShareCustomArticleListBean){
            if(any.o!=null){
                this.mAdapter.setNewData(any.o)
            }
            this.mAdapter.notifyDataSetChanged()
        }
    }
}
