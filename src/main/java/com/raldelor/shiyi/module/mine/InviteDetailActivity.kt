/*
 * Shows one account application passed in through the intent and lets the reviewer approve or
 * reject it. initData reads the bean, then setUI fills the views from it, and the two buttons post
 * the application number with status T or N through the presenter. When the presenter reports
 * success, onSuccess writes the chosen status into the held bean and calls setUI again, so the
 * screen redraws from the updated bean. Back then returns RESULT_OK only if a post succeeded, so
 * the caller can tell whether anything changed.
 */
package com.raldelor.shiyi.module.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.GlideApp
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.ApprovalInfoBean.ApplyAccountsBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.setVisible

import kotlinx.android.synthetic.main.mine_zhgl_invite_detail_activity.*

class InviteDetailActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    private var mBean: ApplyAccountsBean? = null
    override fun initData(savedInstanceState: Bundle?) {
        // If the intent, its extras or the "data" entry is missing, mBean stays null and the text
        // views set from it receive null.
        mBean = intent?.run {
            extras?.run {
                getParcelable("data")
            }
        }

        setUI()
    }

    // Set by setUI so the button handlers can send it without reading the bean; it is empty when
    // the bean or its number is null.
    private var applyAccountNo: String = ""
    @SuppressLint("SetTextI18n")
    private fun setUI(bean: ApplyAccountsBean? = mBean) {
        //申请账号编号
        applyAccountNo = bean?.applyAccountNo ?: ""
        GlideApp.with(this)
                .load(bean?.headimgurl)
                .placeholder(R.mipmap.head_portrait_default)
                .error(R.mipmap.head_portrait_default)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(img_head)

        tv_phone.text = bean?.phoneNo
        // Only status F keeps the bottom bar with the buttons visible. T and N hide it and name
        // the current user as reviewer, and any other value leaves these views as they were.
        when (bean?.approvalStatus) {
            "F" -> {
                tv_status.setBackgroundResource(R.drawable.shape_blue_100)
                tv_proposer.text = "审核人："
                line_bottom.setVisible(true)
                ly_bottom.setVisible(true)
            }
            "T" -> {
                tv_status.setBackgroundResource(R.drawable.shape_green_100)
                tv_proposer.text = "审核人：${CommonVariable.user?.name}"
                line_bottom.setVisible(false)
                ly_bottom.setVisible(false)
            }
            "N" -> {
                tv_status.setBackgroundResource(R.drawable.shape_red_100)
                tv_proposer.text = "审核人：${CommonVariable.user?.name}"
                line_bottom.setVisible(false)
                ly_bottom.setVisible(false)
            }
        }

        tv_status.text = bean?.getApprovalStatusStr()
        tv_name.text = bean?.name
        tv_weChat_nickName.text = bean?.nickname
        // A missing time falls back to 0 before it is formatted.
        val applyTime = TimeUtil.parseDateTime(bean?.createTime ?: 0)
        val auditTime = TimeUtil.parseDateTime(bean?.updateTime ?: 0)
        tv_apply_for_time.text = "申请时间：${applyTime}"
        tv_audit_time.text = "审核时间：${auditTime}"
    }

    override fun setListener() {
        super.setListener()
        btn_repulse.setOnClickListener {
            // Records which button was pressed, because onSuccess reads this flag to decide which
            // status to store once the reply arrives.
            isPass = false
            mPresenter.add("applyAccountNo", applyAccountNo)
                    .add("approvalStatus", "N")
                    .add("domainName", CommonVariable.domainName)
                    .post(RetrofitHelper.center::updateApprovalStatus)
        }
        btn_pass.setOnClickListener {
            isPass = true
            mPresenter.add("applyAccountNo", applyAccountNo)
                    .add("approvalStatus", "T")
                    .add("domainName", CommonVariable.domainName)
                    .post(RetrofitHelper.center::updateApprovalStatus)
        }
    }

    override fun getLayoutRes(): Int = R.layout.mine_zhgl_invite_detail_activity
    override fun initPresenter(): QuickPresenter = QuickPresenter()
    private var isSuccess = false
    private var isPass: Boolean = true
    override fun onSuccess(any: Any?) {
        isSuccess = true
        if (isPass) {
            mBean?.approvalStatus = "T"
        } else {
            mBean?.approvalStatus = "N"
        }
        // The default argument reads mBean again, so the redraw shows the status that was just
        // set.
        setUI()
    }

    override fun onBackPressed() {
        // Without a successful post no result is set, and finish closes the screen without calling
        // super.
        if (isSuccess)
            setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
