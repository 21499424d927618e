/*
 * Account management hub that opens sub-screens from its rows and shows account distribution
 * counts. A "visible" extra decides whether the top and bottom sections appear. Every resume
 * re-posts queryAccountDistributInfo through QuickPresenter. onSuccess handles two result types: a
 * ZHGLBean fills three count labels, and a ShareBean opens a WeChat share panel for its link. The
 * share API is released when the activity is destroyed.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.content.Intent
import android.os.Bundle
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.ZHGLBean
import com.raldelor.shiyi.bean.share.ShareBean
import com.raldelor.shiyi.module.mine.BindingPhoneActivity
import com.raldelor.shiyi.module.share.ShareListener
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.setVisible
import kotlinx.android.synthetic.main.mine_zhgl_activity.*

/**
 * @des 账号管理
 */
class ZHGLActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {
    override fun getLayoutRes(): Int {
        return R.layout.mine_zhgl_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        //按 visible 参数显示顶部和底部
        val bundle = intent?.extras
        // Missing extras or a missing key both give false, which hides both sections.
        val add = bundle?.getBoolean("visible", false) ?: false
        ly_top.setVisible(add)
        ly_bottom.setVisible(add)
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()
    private var isRefresh: Boolean = false
    override fun setListener() {
        super.setListener()
        //重置账号
        ly_identificationRest.setOnClickListener {
            startActivity(Intent(this, RestAccountActivity::class.java))
        }
        //员工管理
        ly_employee_management.setOnClickListener {
            val bundle = Bundle()
            bundle.putBoolean("add", true)
            val intent = Intent(this, EmployeeListActivity::class.java)
            intent.putExtras(bundle)
            // Request codes 1 and 2 get no handling of their own in onActivityResult; the counts
            // are refreshed by onResume instead.
            startActivityForResult(intent, 1)
        }
        //绑定手机
        ly_bind_phone.setOnClickListener {
            startActivity(Intent(this, BindingPhoneActivity::class.java))
        }
        //更改绑定微信
        ly_change_binding_weChat.setOnClickListener {
            startActivityForResult(Intent(this , ChangeBindingWeChatActivity::class.java) , 2)
        }
        //帐户信息
        ly_account_information.setOnClickListener {
            startActivity(Intent(this , AccountInformationActivity::class.java))
        }
        //审核列表
        ly_audit_list.setOnClickListener {
            startActivity(Intent(this, AuditListActivity::class.java))
        }
    }
    override fun startRequest() {
        super.startRequest()
        // The ZHGLBean result of this query lands in onSuccess.
        mPresenter.post(RetrofitHelper.center::queryAccountDistributInfo)
    }
    override fun onSuccess(any: Any?) {
        if (any is ZHGLBean) {
            // The labels show payAccountCount, allotAccountCount and surplusAccountCount in that
            // order, each as a plain number.
            tv_employee_count.text = any.payAccountCount.toString()
            tv_account_open.text = any.allotAccountCount.toString()
            tv_account_balance.text = any.surplusAccountCount.toString()
        } else if (any is ShareBean) {
            // Builds a web share card around shareUrl with a fixed title, description and the app
            // logo. It is offered only to WeChat and WeChat Moments, and ShareListener receives
            // the outcome.
            val web = UMWeb(any.shareUrl)
            val thumb = UMImage(this, R.mipmap.logo)
            web.title = "邀请加入顾问"
            web.description = "邀请您加入顾问团队，占用您一分钟完善信息吧！"
            web.setThumb(thumb)
            ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(ShareListener())
                    .open()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Finishes directly without calling super.
        finish()
    }
    override fun onResume() {
        super.onResume()
        // Reruns the query on every resume, so the counts update after returning from a sub-screen
        // such as employee management or account reset.
        startRequest()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Releases the share API held for this activity once it is destroyed.
        UMShareAPI.get(this).release()
    }
}
