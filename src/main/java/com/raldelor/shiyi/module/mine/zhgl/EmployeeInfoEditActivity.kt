/*
 * Provides a form screen that either adds a new employee or edits an existing one, depending on
 * the "type" extra held in mType. initData reads the extras and, in edit mode, fills the fields
 * from the passed UserBean. setListener wires the birthday picker, the sex dialog, the user-type
 * popup and the save action. Saving validates the fields and calls the presenter's add or update.
 * onSuccess confirms with a dialog, then returns RESULT_OK and closes the screen.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.module.mine.dialog.SelectSexDialog
import com.raldelor.shiyi.mvp.presenter.mine.EmployeeEditPresenter
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.restSex
import kotlinx.android.synthetic.main.mine_employee_info_edit_activity.*

class EmployeeInfoEditActivity : BaseMVPAppCompatActivity<IBaseView, EmployeeEditPresenter>(),
        IBaseView {


    @Retention(AnnotationRetention.SOURCE)
    annotation class Type

    companion object {
        /**
         * These are the values expected in the "type" extra. When the extra is missing, mType is 0
         * or null, which matches neither value, so saving and onSuccess do nothing.
         */
        const val ADD_EMPLOYEE = 1
        const val Employee_Edit = 2
    }

    @Type
    private var mType: Int? = 0
    // Holds the user passed in the "user" extra. Its userNo is sent on both add and update, and
    // its userName always fills the login account field.
    private var mUserBean: UserBean? = null

    override fun getLayoutRes(): Int = R.layout.mine_employee_info_edit_activity

    override fun initView() {
        super.initView()
        tv_toolbar_right.text = "保存"
    }

    override fun initData(savedInstanceState: Bundle?) {
        mType = intent?.extras?.getInt("type", 0)
        mUserBean = intent?.extras?.getParcelable("user")
        tv_login_account.text = mUserBean?.userName
        // Only a logged-in user whose userType is "BOSS" can open the user-type popup. For anyone
        // else the field is disabled and keeps whatever initData put in it.
        tv_user_type.isEnabled = CommonVariable.user?.userType == "BOSS"
        if (mType == Employee_Edit) {
            // Maps the stored userType code to its displayed label. Any other code shows an empty
            // label, which the save step later sends as "DIRECTOR".
            tv_user_type.text = when (mUserBean?.userType) {
                "DIRECTOR" -> "总监"
                "ADVISER" -> "顾问"
                else -> ""
            }
            edt_name.setText(mUserBean?.name)
            tv_sex.text = mUserBean?.sex?.restSex()
            tv_birthday.text = mUserBean?.birthday
            edt_phone.setText(mUserBean?.phoneNo)
        }

    }

    override fun setListener() {
        super.setListener()
        // A single picker instance is created here and reused on every birthday tap. The isAdded
        // check keeps that instance from being shown while it is already attached.
        val datePikerFragment = DatePikerFragment()
        datePikerFragment.onSetExamTime {
            tv_birthday.text = it
        }

        tv_birthday.setOnClickListener {
            if (!datePikerFragment.isAdded) {
                datePikerFragment.show(fragmentManager, "date")
                // Runs the pending show transaction right away, so isAdded is already true if a
                // second tap arrives quickly.
                fragmentManager.executePendingTransactions()
            }
        }
        tv_toolbar_right.setOnClickListener {
            val name = edt_name.text.toString().trim()
            val sex = tv_sex.text.toString().trim().restSex()
            val birthday = tv_birthday.text.toString().trim()
            val userType = tv_user_type.text.toString().trim()
            val loginAccount = tv_login_account.text.toString().trim()
            val phone = edt_phone.text.toString().trim()
            // Fields are checked in this order: name, birthday, then phone. Only the first empty
            // one produces a toast, and nothing is sent. Sex and user type are not checked.
            if (name.isEmpty()) {
                ToastUtil.showToast("用户姓名不能为空")
            } else if (birthday.isEmpty()) {
                ToastUtil.showToast("生日不能为空")
            } else if (phone.isEmpty()) {
                ToastUtil.showToast("手机号不能为空")
            } else {
                // Only the exact label "顾问" maps to "ADVISER". "总监" or an empty label becomes
                // "DIRECTOR".
                val typeId = if (userType == "顾问") "ADVISER" else "DIRECTOR"
                if (mType == ADD_EMPLOYEE) {
                    // add and update take the same values in different argument orders, so each
                    // call must match its own presenter signature.
                    mPresenter.add(mUserBean?.userNo!!, birthday, typeId, sex, phone, loginAccount, name)
                } else if (mType == Employee_Edit) {
                    mPresenter.update(mUserBean?.userNo!!,name, sex, birthday, typeId, loginAccount, phone)
                }

            }
        }

        val dialog = SelectSexDialog()
        dialog.setOnSelectListener {
            tv_sex.text = it
        }
        tv_sex.setOnClickListener {
            dialog.show(fragmentManager, "sex")
        }


        tv_user_type.setOnClickListener {
            // 用户身份类型选择
            val view = getQuickLayoutInflater(this, R.layout.dialog_select_user_type)
            // The popup is anchored to the bottom of the activity's content view. Because outside
            // touches are disabled, only its adviser, director or cancel button closes it.
            CommonPopupWindow.Builder(this).setView(view!!)
                    .setWidthAndHeight(1, 0)
                    .setBackGroundAlpha(0.7f)
                    .setOutsideTouchable(false)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOnChildListener { inflaterView, mPop ->
                        inflaterView.findViewById<View>(R.id.tv_adviser).setOnClickListener {
                            tv_user_type.text = "顾问"
                            mPop.dismiss()
                        }
                        inflaterView.findViewById<View>(R.id.tv_director).setOnClickListener {
                            tv_user_type.text = "总监"
                            mPop.dismiss()
                        }
                        inflaterView.findViewById<View>(R.id.tv_cancel).setOnClickListener {
                            mPop.dismiss()

                        }
                    }.create().showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }


    }

    override fun initPresenter(): EmployeeEditPresenter = EmployeeEditPresenter()

    // Called after a successful add or update. The confirm button on the tip dialog sets RESULT_OK
    // with an empty Intent for the caller and then finishes the activity.
    override fun onSuccess(any: Any?) {
        if (mType == ADD_EMPLOYEE) {
            showTipDialog("新增成功", "提示", true, false)
                    .setOnAffirmClickListener {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
        } else if (mType == Employee_Edit) {
            showTipDialog("修改成功", "提示", true, false)
                    .setOnAffirmClickListener {
                        setResult(Activity.RESULT_OK, Intent())
                        finish()
                    }
        }

    }
}
