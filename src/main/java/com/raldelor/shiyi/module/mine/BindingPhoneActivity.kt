/*
 * Shows the user's bound phone number and lets them change it through ChangePhoneActivity. When
 * that screen returns RESULT_OK, the presenter posts a personal-info query. The resulting UserBean
 * arrives in onSuccess, where it updates the stored user, and the label is then read again from
 * CommonVariable.user.
 */
package com.raldelor.shiyi.module.mine

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.network.RetrofitHelper

class BindingPhoneActivity: BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    override fun getLayoutRes(): Int = R.layout.mine_zhgl_binding_phone_activity

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        val tvPhone = findViewById<TextView>(R.id.text_phone)
        // Requires a signed-in user with a phone number; the !! throws if either the user or the
        // number is null.
        tvPhone.text = CommonVariable.user?.phoneNo!!
    }

    override fun setListener() {
        super.setListener()
        findViewById<Button>(R.id.btn_change).setOnClickListener {
            val intent = Intent(this@BindingPhoneActivity, ChangePhoneActivity::class.java)
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful change triggers the reload, since ChangePhoneActivity sets RESULT_OK
        // from its confirm dialog; a back press leaves the label as it was.
        if (resultCode == RESULT_OK) {
            mPresenter.start()
            RetrofitHelper.isActive = true
            // Reload the user info so the new phone number is shown
            mPresenter.post(RetrofitHelper.center::personalInfoQuery)
        }
    }

    override fun onSuccess(any: Any?) {
        // The cast relies on personalInfoQuery being the only request posted here, and on its
        // result being a UserBean.
        val user = any as UserBean
        user.updateUserInfo()
        val tvPhone = findViewById<TextView>(R.id.text_phone)
        // The label reads CommonVariable.user rather than the bean, so it depends on
        // updateUserInfo having stored the fresh user there.
        tvPhone.text = CommonVariable.user?.phoneNo!!
    }

}
