/*
 * Shows the current user's profile, read from CommonVariable.user, and its toolbar action opens
 * PersonalInfoEditActivity for result. When the edit screen returns RESULT_OK, the activity posts
 * personalInfoQuery again. onSuccess then passes the returned UserBean to updateUserInfo and calls
 * initData to redraw the fields. isRefresh records that an edit happened, so that pressing back
 * returns RESULT_OK and MineFragment queries again.
 */
package com.raldelor.shiyi.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.restSex
import kotlinx.android.synthetic.main.mine_personal_info_activity.*

/**
 * 个人信息
 */

class PersonalInfoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    override fun getLayoutRes() = R.layout.mine_personal_info_activity
    // Becomes true on the first RESULT_OK from the edit screen and is never reset.
    private var isRefresh = false

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        tv_toolbar_right.text = "编辑"
    }

    override fun initData(savedInstanceState: Bundle?) {
        img_head.loadImg(CommonVariable.user?.headimgurl)
        tv_name.text = CommonVariable.user?.name ?: ""
        tv_sex.text = CommonVariable.user?.sex?.restSex()
        tv_birthday.text = CommonVariable.user?.birthday
        // Turns the userType code into a label; a null or unknown code shows empty text.
        tv_user_type.text = when (CommonVariable.user?.userType) {
            "ADVISER" -> "顾问"
            "BOSS" -> "BOSS"
            "DIRECTOR" -> "总监"
            else -> ""
        }

        tv_weChat_nickName.text = CommonVariable.user?.nickname ?: ""
        // Falls back to "无" when superior is null, whereas name and nickname fall back to an empty
        // string.
        tv_superior.text = CommonVariable.user?.superior ?: "无"


    }

    override fun onSuccess(any: Any?) {
        // Casts without a type check, relying on personalInfoQuery being the only request this
        // screen posts.
        val userBean: UserBean = (any) as UserBean
        userBean.updateUserInfo()
        // initData ignores its argument and only reads CommonVariable.user again, so passing null
        // is enough.
        initData(null)
    }

    override fun setListener() {
        super.setListener()
        tv_toolbar_right.setOnClickListener {
            startActivityForResult(Intent(this, PersonalInfoEditActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            isRefresh = true
            RetrofitHelper.isActive = true
            mPresenter.post(RetrofitHelper.center::personalInfoQuery)
        }
    }

    override fun onBackPressed() {
        if (isRefresh) {
            // Without this call finish() leaves Android's default RESULT_CANCELED, and
            // MineFragment then skips its query.
            setResult(Activity.RESULT_OK, Intent())
        }
        finish()
    }
}
