/*
 * Shows the account applications awaiting review in a RecyclerView and lets the user open each
 * one. startRequest fetches getApprovalInfo through QuickPresenter. onSuccess copies the
 * applyAccounts rows into mData, the same list the adapter was built on, and then notifies the
 * adapter. A row click passes that row to InviteDetailActivity for a result, and a RESULT_OK reply
 * calls startRequest again to reload the list.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.ApprovalInfoBean
import com.raldelor.shiyi.module.mine.InviteDetailActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.widget.SpacesItemDecoration

/*
 * 审核列表
 */
class AuditListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    /**
     * This is the adapter's backing list, and it is a val changed in place rather than replaced,
     * so the adapter keeps reading the current rows.
     */
    internal val mData: MutableList<ApprovalInfoBean.ApplyAccountsBean> = mutableListOf()
    private val mAdapter by lazy {
        object : BaseQuickAdapter<ApprovalInfoBean.ApplyAccountsBean, BaseViewHolder>(R.layout.mine_zhgl_audit_list_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: ApprovalInfoBean.ApplyAccountsBean?) {
                helper?.apply {
                    setText(R.id.tv_organization_name, item?.name)
                    setText(R.id.tv_applicant, item?.nickname)
                    // The status code picks the badge colour; any other value, including null,
                    // sets no background, so a recycled row keeps the one it had before.
                    when (item?.approvalStatus) {
                        "F" -> setBackgroundRes(R.id.tv_state, R.drawable.shape_blue_100)
                        "N" -> setBackgroundRes(R.id.tv_state, R.drawable.shape_red_100)
                        "T" -> setBackgroundRes(R.id.tv_state, R.drawable.shape_green_100)
                    }
                    setText(R.id.tv_state, item?.getApprovalStatusStr())
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.common_toolbar_recyclerview

    override fun initData(savedInstanceState: Bundle?) {}
    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
            setHasFixedSize(true)
            // Row spacing of 1dp, converted to pixels for the current screen density.
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@AuditListActivity, 1f)))
            layoutManager = LinearLayoutManager(this@AuditListActivity)
            adapter = mAdapter
        }
    }

    override fun startRequest() {
        super.startRequest()
        mPresenter.get(RetrofitHelper.center::getApprovalInfo)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean: ApprovalInfoBean.ApplyAccountsBean = mData[position]
            val bundle = Bundle()
            // The row travels to the detail screen as a Parcelable under the key data.
            bundle.putParcelable("data", bean)
            val intent = Intent(this@AuditListActivity, InviteDetailActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
    }

    /**
     * Only resultCode is checked, so a RESULT_OK from any activity started for a result here
     * reloads the list.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // InviteDetailActivity returns RESULT_OK after a status change, so the list reloads.
        if (resultCode == Activity.RESULT_OK) startRequest()
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun onSuccess(any: Any?) {
        // Replies of any other type are ignored and the current rows stay as they are.
        if (any is ApprovalInfoBean) {
            any.apply {
                if (applyAccounts != null) {
                    // Each reply replaces the rows; a null applyAccounts leaves the current rows
                    // and skips the refresh.
                    mData.clear()
                    mData.addAll(applyAccounts!!)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
