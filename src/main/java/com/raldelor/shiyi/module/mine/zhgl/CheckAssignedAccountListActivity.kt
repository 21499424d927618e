/*
 * Loads assigned accounts from queryassigendAccountList and lists their user names. startRequest
 * issues the GET request. onSuccess appends the returned users to mData, which is the adapter's
 * own backing list, and refreshes the list. Tapping a row opens EmployeeInfoEditActivity in
 * ADD_EMPLOYEE mode with that UserBean. If that screen returns RESULT_OK, this list closes as
 * well.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.bean.mine.QueryassigendAccountListBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.widget.SpacesItemDecoration

import kotlinx.android.synthetic.main.mine_zhgl_check_assigned_account_list_activity.*

class CheckAssignedAccountListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    override fun initPresenter(): QuickPresenter = QuickPresenter()
    override fun getLayoutRes(): Int = R.layout.mine_zhgl_check_assigned_account_list_activity
    override fun initData(savedInstanceState: Bundle?) {
    }


    // Handed directly to the adapter, so adding to it and calling notifyDataSetChanged updates the
    // rows, and click positions index it directly.
    private val mData = mutableListOf<UserBean>()
    private val mAdapter by lazy {
        // Each row shows only the user's userName.
        object : BaseQuickAdapter<UserBean, BaseViewHolder>(R.layout.mine_zhgl_check_assigned_account_list_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: UserBean?) {
                helper?.setText(R.id.tv_employee_name, item?.userName)
            }

        }
    }

    override fun initView() {
        super.initView()
        common_RecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CheckAssignedAccountListActivity)
            // Converts 5dp to pixels for the gap between rows.
            val margin = DisplayUtil.dip2px(applicationContext, 5f)
            addItemDecoration(SpacesItemDecoration(margin))
            adapter = mAdapter
        }
    }

    override fun startRequest() {
        super.startRequest()
        mPresenter.get(RetrofitHelper.center::queryassigendAccountList)
    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener { adapter, view, i ->
            val dep = mData[i]
            val bundle = Bundle().also {
                it.putParcelable("user", dep)
                it.putInt("type", EmployeeInfoEditActivity.ADD_EMPLOYEE)
            }
            // Request code 1 is sent, but onActivityResult checks only resultCode.
            startActivityForResult(Intent(this@CheckAssignedAccountListActivity, EmployeeInfoEditActivity::class.java).also { it.putExtras(bundle) }, 1)
        }
    }

    override fun onSuccess(any: Any?) {
        // Any other response type throws ClassCastException here; a null users list returns
        // without touching the list.
        any as QueryassigendAccountListBean
        val users = any.users ?: return
        // Appends rather than replaces, so a second successful load would list each user twice.
        mData.addAll(users as MutableList<UserBean>)
        mAdapter.notifyDataSetChanged()

    }

    private var isRefresh: Boolean = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful edit closes this list too, without passing a result on to its own caller.
        if (resultCode == Activity.RESULT_OK) {
            finish()
        }
    }


    override fun onBackPressed() {
        if (isRefresh)
            setResult(Activity.RESULT_OK, Intent())
        finish()
    }

}
