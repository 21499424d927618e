/*
 * Shows the user's profile header and a menu of screens. startRequest posts personalInfoQuery
 * through the presenter, and onSuccess handles the result by its runtime type. A UserBean is
 * stored in mUserBean, passed to updateUserInfo and drawn by setPersonalInfo, which also decides
 * whether ly_rzzl is shown. An OrganizationInfoBean comes only from tapping ly_rzzl, and its
 * approvalStatus picks the activity to open. Child screens started for result with request code 1
 * trigger a new query when they return RESULT_OK.
 */
package com.raldelor.shiyi.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.bean.mine.OrganizationInfoBean
import com.raldelor.shiyi.module.mine.rzjg.RZJGActivity
import com.raldelor.shiyi.module.mine.rzjg.RZJGIngActivity
import com.raldelor.shiyi.module.mine.zhgl.ZHGLActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.LogUtil
import kotlinx.android.synthetic.main.mine_fragment.*

/**
 * 我的
 */

class MineFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    // Holds the last UserBean from onSuccess and stays null until the first query succeeds, so the
    // click handlers below must allow for null.
    private var mUserBean: UserBean? = null
    override fun getLayoutRes() = R.layout.mine_fragment
    
    override fun initData(savedInstanceState: Bundle?) {
        
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        v_status_bar.layoutParams.height = DisplayUtil.getStatusHeight(context?.applicationContext!!)
        // Stays hidden until setPersonalInfo sees the user type "总账号", so the organization query
        // can't run before a profile has loaded.
        ly_rzzl.setVisible(false)
    }

    override fun startRequest() {
        super.startRequest()
        // Set before every profile query; PersonalInfoActivity sets it the same way before its own
        // query.
        RetrofitHelper.isActive = true
        mPresenter.post(RetrofitHelper.center::personalInfoQuery)
    }

    override fun setListener() {
        super.setListener()
        // Tapping the header runs the same profile query again, which redraws the header.
        ly_top.setOnClickListener { startRequest() }

        ly_personal_data.setOnClickListener {
            startActivityForResult(Intent(activity, PersonalInfoActivity::class.java), 1)
        }

        /*管理账号*/
        ly_zhgl.setOnClickListener {
            val bundle = Bundle()
            // Is true for every user type except "顾问账号", and also while mUserBean is still null,
            // because then the comparison is null != "顾问账号".
            bundle.putBoolean("visible", mUserBean?.getUserTypeStr() != "顾问账号")
            val intent = Intent(activity, ZHGLActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }

        /*认证资质*/
        ly_rzzl.setOnClickListener {
            // Sends type = 1 with the request, and the reply reaches onSuccess as an
            // OrganizationInfoBean.
            mPresenter.add("type",1)
                    .post(RetrofitHelper.center::queryOrganizationInfo)
        }

        /*用户反馈*/
        ly_yhfk.setOnClickListener {
            startActivity(Intent(activity, UserFeedbackActivity::class.java))
        }

        /*设置*/
        ly_sz.setOnClickListener {
            startActivity(Intent(activity, SettingsActivity::class.java))
        }
    }

    private fun setPersonalInfo() {
        tv_name.text = mUserBean?.name ?: ""
        tv_describe.text = mUserBean?.organizationName ?: ""
        tv_user_type.text = mUserBean?.getUserTypeStr()
        img_head.loadImg(mUserBean?.headimgurl)
        ly_rzzl.setVisible(mUserBean?.getUserTypeStr() == "总账号")
    }

    override fun onSuccess(any: Any?) {
        if (any is UserBean) {
            mUserBean = any
            mUserBean?.updateUserInfo()
            setPersonalInfo()

            LogUtil.test("LOOK", "wode:${mUserBean!!.userNo}")

        } else if (any is OrganizationInfoBean) {
            val organizationInfoBean: OrganizationInfoBean? = any
            // A null status, or any value other than "N", "P" or "NP", opens nothing.
            if (organizationInfoBean?.organization?.approvalStatus != null) {
                when (organizationInfoBean.organization?.approvalStatus) {
                    "N" -> {
                        val bundle = Bundle()
                        bundle.putParcelable("data", organizationInfoBean)
                        val intent = Intent(activity, RZJGIngActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    "P" -> {
                        val bundle = Bundle()
                        // Only the nested organization is passed here, while "N" and "NP" pass the
                        // whole bean to RZJGIngActivity.
                        bundle.putParcelable("data", organizationInfoBean.organization)
                        val intent = Intent(activity, RZJGActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                    "NP" -> {
                        val bundle = Bundle()
                        bundle.putParcelable("data", organizationInfoBean)
                        val intent = Intent(activity, RZJGIngActivity::class.java)
                        intent.putExtras(bundle)
                        startActivity(intent)
                    }
                }
            }


        }


    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requestCode is not checked, so RESULT_OK from either PersonalInfoActivity or
        // ZHGLActivity leads to a new query.
        if (resultCode == Activity.RESULT_OK) {
            startRequest()
        }
    }
}
