/*
 * Shows one employee's profile: the launching intent supplies a userNo, the presenter fetches that
 * user's info, and onSuccess stores the returned UserBean and fills the text views. The toolbar's
 * right button opens EmployeeInfoEditActivity with that bean, and an OK result from it triggers a
 * fresh request so the screen shows the edited data.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.bean.mine.EmployeeInfoBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.restSex

class EmployeeInfoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    /**
     * Empty when the intent has no "userNo" extra; the request is then still sent with an empty
     * value.
     */
    private var mUserNo: String = ""
    /**
     * Replaced on every successful load, so it always holds the latest fetched user.
     */
    private var mBean: UserBean? = null

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_employee_info_activity
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_toolbar_right).text = "编辑"
    }

    override fun initData(savedInstanceState: Bundle?) {
        mUserNo = intent?.extras?.getString("userNo") ?: ""
    }

    private fun setData() {
        // Turns the server's userType code into a display label; a null bean or an unknown code
        // gives an empty label.
        val userType = when (mBean?.userType) {
            "DIRECTOR" -> "总监账号"
            "ADVISER" -> "顾问账号"
            else -> ""
        }
        mBean?.also {
            findViewById<TextView>(R.id.tv_name).text = it.name
            findViewById<TextView>(R.id.tv_weChat_nickName).text = it.nickname ?: ""
            findViewById<TextView>(R.id.tv_sex).text = it.sex?.restSex()
            findViewById<TextView>(R.id.tv_birthday).text = it.birthday
            findViewById<TextView>(R.id.tv_user_type).text = userType
            findViewById<TextView>(R.id.tv_login_account).text = it.userName
            findViewById<TextView>(R.id.tv_binding_phone).text = it.phoneNo
        }
    }

    override fun startRequest() {
        super.startRequest()
        // The endpoint is passed as a function reference with "userNo" as its parameter; the
        // response arrives later through onSuccess.
        mPresenter.add("userNo", mUserNo).get(RetrofitHelper.center::findUserInfo)
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            val bundle = Bundle()
            // mBean is still null if tapped before the first load returns; the tap is then ignored.
            if (mBean == null) return@setOnClickListener
            bundle.putParcelable("user", mBean)
            bundle.putInt("type", EmployeeInfoEditActivity.Employee_Edit)
            val intent = Intent(this, EmployeeInfoEditActivity::class.java).also { it.putExtras(bundle) }
            startActivityForResult(intent, 1)
        }
    }

    override fun onSuccess(any: Any?) {
        // Assumes every success payload from this presenter is an EmployeeInfoBean.
        mBean = (any as EmployeeInfoBean).user
        setData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so any child result of RESULT_OK reloads; a cancelled edit
        // keeps the current data.
        if (resultCode == Activity.RESULT_OK)
            startRequest()
    }
}
