/*
 * Lets the user choose employees from the child accounts and returns the choice to the caller.
 * initData reads the caller's preselected CheckedBean list from "users". startRequest fetches the
 * accounts, and onSuccess marks each matching row in the adapter's checkedMap, keyed by row index.
 * Submit rebuilds mCheckedEmployees from checkedMap and goes back. Back always returns RESULT_OK
 * with mCheckedEmployees under "checked", so leaving without submitting returns the caller's
 * original list unchanged.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.EmployeeListBean
import com.raldelor.shiyi.module.mine.adapter.EmployeeSelectAdapter
import com.raldelor.shiyi.module.mine.zhgl.RestAccountActivity.CheckedBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil

class EmployeeSelectActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    private val mData: MutableList<EmployeeListBean.ChildrenRespEntitiesBean> = mutableListOf()
    /**
     * Holds the caller's preselection until a submit replaces it. This list is what onBackPressed
     * returns.
     */
    private val mCheckedEmployees: ArrayList<CheckedBean> = arrayListOf()  //已经选择的员工

    private val mAdapter by lazy {
        EmployeeSelectAdapter(mData)
    }

    override fun initView() {
        super.initView()


        findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@EmployeeSelectActivity)
            adapter = mAdapter
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_zhgl_employee_select_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        val list = intent?.extras?.getParcelableArrayList<CheckedBean>("users")
        // The caller must pass "users"; without it the !! throws.
        mCheckedEmployees.addAll(list!!)

    }

    override fun startRequest() {
        super.startRequest()
        mPresenter.get(RetrofitHelper.center::queryChildAccounts)
    }

    override fun setListener() {
        super.setListener()

        // The count only recolours the submit button: blue when at least one row is checked, dark
        // grey at zero.
        mAdapter.setOnCheckedCountListener { checkedCount ->
            if (checkedCount > 0) {
                findViewById<Button>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_bg_blue_5)
            } else {
                findViewById<Button>(R.id.btn_submit).setBackgroundResource(R.drawable.shape_bg_gray_dark_5)
            }
        }

        findViewById<Button>(R.id.btn_rest).setOnClickListener {
            // Reset clears only the on-screen selection. mCheckedEmployees keeps the last
            // submitted or initial list, and that is what back returns.
            mAdapter.checkedMap.clear()
            mAdapter.notifyDataSetChanged()
        }

        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            if (mAdapter.checkedMap.isNotEmpty()) {
                mCheckedEmployees.clear()
                // mapKeys serves only to iterate, and its result map is discarded. Every key in
                // checkedMap becomes a CheckedBean, whatever its value. The row's userNo and name
                // must be non-null or !! throws.
                mAdapter.checkedMap.mapKeys {
                    val accountsBean = CheckedBean()
                    accountsBean.apply {
                        userNo = mData[it.key].userNo!!
                        name = mData[it.key].name!!
                    }
                    mCheckedEmployees.add(accountsBean)
                }


                onBackPressed()
            } else {
                ToastUtil.showToast("请至少选择一名员工")
            }

        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun onSuccess(any: Any?) {
        mData.clear()
        val bean = any as EmployeeListBean
        bean.childrenRespEntities?.let {
            mData.addAll(it)
        }

        // Matches the preselection by userNo. For example, if the caller passed userNo A and A is
        // the third row, checkedMap[2] becomes true. The break stops at the first match for that
        // row.
        mData.forEachIndexed { index, childrenRespEntitiesBean ->
            for (checked in mCheckedEmployees) {
                if (checked.userNo == childrenRespEntitiesBean.userNo) {
                    // Keys are positions in the freshly refilled mData, so marking must happen
                    // after the refill and before notifyDataSetChanged.
                    mAdapter.checkedMap[index] = true
                    break
                }
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        val intent = Intent()
        intent.putParcelableArrayListExtra("checked", mCheckedEmployees)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }
}
