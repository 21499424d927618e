/*
 * Resets either the password or the account for employees picked on a separate selection screen.
 * The current picks go out to EmployeeSelectActivity and come back through onActivityResult, which
 * replaces the list and refreshes the summary. Submit checks that someone is picked and, in
 * password mode, that the new password is not blank. It then sends the flags, user numbers,
 * password and domain name through QuickPresenter to resetAccount. onSuccess shows a dialog whose
 * confirm button closes the screen.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil
import kotlinx.android.synthetic.main.mine_zhgl_rest_account_activity.*

/**
 * @des 重置账号
 */
class RestAccountActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    // Replaced wholesale by each OK result from the selection screen; its order decides the order
    // of names shown and of user numbers sent.
    private val mCheckedEmployees = ArrayList<CheckedBean>()//选中的用户信息
    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setListener() {
        super.setListener()
        // Passes the current picks as "users" so the picker starts from them; the answer returns
        // to onActivityResult under request code 1.
        ly_check.setOnClickListener {//选择员工信息
            val bundle = Bundle()
            bundle.putParcelableArrayList("users", mCheckedEmployees)
            val intent = Intent(this, EmployeeSelectActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
        btn_submit.setOnClickListener {//确定重置
            if (mCheckedEmployees.isEmpty()) {
                ToastUtil.showToast("请至少选择一名员工")
                return@setOnClickListener
            }
            // If neither radio button is checked, both flags stay false and the password stays
            // empty, yet the request is still sent.
            var isResetAccount = false
            var isResetPassword = false
            var password = ""
            if (rBtn_rest_password.isChecked) {
                isResetPassword = true
                password = edt_new_password.text.toString()
                // Surrounding spaces are dropped before the blank check, so "  " is rejected and "
                // ab " is sent as "ab".
                password = password.trim()
                if (password.isBlank()) {
                    ToastUtil.showToast("新密码不能为空")
                    return@setOnClickListener
                }
            } else if (rBtn_rest_account.isChecked) {
                isResetAccount = true
            }
            // Only user numbers reach the server; names serve display alone.
            val userNos = ArrayList<String>()
            mCheckedEmployees.forEach {
                userNos.add(it.userNo)
            }
            mPresenter
                .add("resetPassword", isResetPassword)//重置密码
                .add("resetAccount", isResetAccount)
                .add("resetUserNos", userNos)
                .add("newPassword", password)
                .add("domainName",CommonVariable.domainName)
                .post(RetrofitHelper.center::resetAccount)
        }
        // Shows the password input only in password mode and the account panel only in account
        // mode; any other id leaves visibility as it was.
        rg_rest_type.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rBtn_rest_password -> {
                    ly_password.visibility = View.VISIBLE
                    ly_account.visibility = View.GONE
                }
                R.id.rBtn_rest_account -> {
                    ly_password.visibility = View.GONE
                    ly_account.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_zhgl_rest_account_activity
    }
    override fun onSuccess(any: Any?) {
        showTipDialog("重置账号成功", "提示", true, false)
            .setOnAffirmClickListener {
                finish()
            }
    }
    // Joins names with commas and no trailing comma, so A, B and C give "A,B,C"; the button
    // background turns blue with at least one employee and gray with none.
    private fun setData() {
        if (mCheckedEmployees.size > 0) {
            btn_submit.setBackgroundResource(R.drawable.shape_bg_blue_5)
            val sb = StringBuilder()
            mCheckedEmployees.forEachIndexed { index, checkedBean ->
                if (index == mCheckedEmployees.size - 1) {
                    sb.append(checkedBean.name)
                } else {
                    sb.append("${checkedBean.name},")
                }
            }
            tv_checked_users.text = sb
        } else {
            btn_submit.setBackgroundResource(R.drawable.shape_bg_gray_5)
            tv_checked_users.text = ""
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the result code is checked, so any OK result replaces the picks; an empty list
        // clears the summary and grays the button.
        if (resultCode == Activity.RESULT_OK) {
            val list = data?.extras?.getParcelableArrayList<CheckedBean>("checked")
            mCheckedEmployees.clear()
            mCheckedEmployees.addAll(list!!)
            setData()
        }
    }

    // Carries one picked employee between screens; writeToParcel and the Parcel constructor must
    // keep the same field order, userNo then name, or the two values swap on reading.
    class CheckedBean() : Parcelable {
        var userNo = ""
        var name = ""
        constructor(parcel: Parcel) : this() {
            userNo = parcel.readString()
            name = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(userNo)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<CheckedBean> {
            override fun createFromParcel(parcel: Parcel): CheckedBean {
                return CheckedBean(parcel)
            }

            override fun newArray(size: Int): Array<CheckedBean?> {
                return arrayOfNulls(size)
            }
        }

    }
}
