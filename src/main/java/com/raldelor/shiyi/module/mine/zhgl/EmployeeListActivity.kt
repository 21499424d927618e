/*
 * Shows the current user's child accounts as a list and lets the user open one or go to an
 * assignment screen. The accounts are requested again on every resume, and each response replaces
 * the whole list in place. Tapping a row opens EmployeeInfoActivity with that row's userNo. The
 * toolbar's right text opens CheckAssignedAccountListActivity for a result. If that screen returns
 * RESULT_OK, leaving this screen with back passes RESULT_OK on to this screen's own caller.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.EmployeeListBean
import com.raldelor.shiyi.bean.mine.EmployeeListBean.ChildrenRespEntitiesBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.loadImg

class EmployeeListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {


    /**
     * Set when any screen started for result returns RESULT_OK, and never cleared, so a later back
     * press always reports RESULT_OK.
     */
    private var isRefresh = false
    /**
     * The adapter is given this same list, so onSuccess refills it in place rather than replacing
     * it. The row click handler also reads rows from it by position.
     */
    private val mData: MutableList<ChildrenRespEntitiesBean> = mutableListOf()
    /**
     * Comes from the "add" extra in initView; a missing extra or missing extras bundle gives
     * false.
     */
    private var isAdd: Boolean? = false

    private val mAdapter by lazy {
        object : BaseQuickAdapter<ChildrenRespEntitiesBean, BaseViewHolder>(
                R.layout.mine_employee_list_item,
                mData) {


            override fun convert(helper: BaseViewHolder?, item: ChildrenRespEntitiesBean?) {
                // A null or unrecognised userType gives an empty label, so only "ADVISER" and
                // "DIRECTOR" rows show an account type.
                val userType = when (item?.userType) {
                    "ADVISER" -> "顾问账号"
                    "DIRECTOR" -> "总监账号"
                    else -> ""
                }

                helper?.apply {
                    // The item layout has a checkbox, but rows in this list are never selected, so
                    // it stays hidden.
                    setVisible(R.id.checkbox, false)
                    setText(R.id.tv_employee_name, item?.name)
                    setText(R.id.tv_account_type, userType)
                    getView<ImageView>(R.id.img_head).loadImg(item?.headimgurl)
                }


            }


        }
    }

    override fun initView() {
        super.initView()
        isAdd = intent?.extras?.getBoolean("add", false) ?: false

        // The right toolbar text shows the add label only when the add flag is true and is blank
        // otherwise.
        findViewById<TextView>(R.id.tv_toolbar_right).text = if (isAdd!!) "新增" else ""

        findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@EmployeeListActivity)
            adapter = mAdapter

        }


    }

    override fun startRequest() {
        super.startRequest()
    }

    override fun setListener() {
        super.setListener()
        // position is used directly as an index into mData, the list the adapter displays.
        mAdapter.setOnItemClickListener { adapter, view, position ->

            val data = mData[position]
            val bundle = Bundle().apply {
                putString("userNo", data.userNo)
            }
            val intent = Intent(this, EmployeeInfoActivity::class.java)
                    .apply {
                        putExtras(bundle)
                    }
            startActivity(intent)
        }

        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            // Request code 1 is not checked in onActivityResult; any RESULT_OK return marks the
            // list as changed.
            startActivityForResult(Intent(this, CheckAssignedAccountListActivity::class.java), 1)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Clears and refills the list on each response, and a null childrenRespEntities leaves it
     * empty. A null or non-EmployeeListBean argument makes the cast throw.
     */
    override fun onSuccess(any: Any?) {
        mData.clear()
        val bean = any as EmployeeListBean

        bean.childrenRespEntities?.let {
            mData.addAll(it)
        }

        mAdapter.notifyDataSetChanged()

        LogUtil.d("进入页面刷新完毕-")
    }

    override fun getLayoutRes(): Int {
        return R.layout.common_toolbar_swipfresh_recyclerview
    }

    override fun onResume() {
        super.onResume()
        // The request runs on every resume, both on first display and after returning from either
        // child screen, so the list reflects any changes made there.
        mPresenter.get(RetrofitHelper.center::queryChildAccounts)

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            isRefresh = true
        }

    }

    override fun onBackPressed() {
        // Without an earlier OK result, no result is set, and the caller gets Android's default
        // RESULT_CANCELED.
        if (isRefresh) {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

}
