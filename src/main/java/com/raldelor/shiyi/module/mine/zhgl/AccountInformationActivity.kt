/*
 * Shows the signed-in member's account details. The head image comes from the cached
 * CommonVariable.user in initData. The other fields arrive through QuickPresenter: startRequest
 * fetches queryMemberInfo and the reply lands in onSuccess. onSuccess masks a phone-number user
 * name before showing it and puts the opening date and remaining days into labels, while the
 * confirm button just closes the screen.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.annotation.SuppressLint
import android.os.Bundle

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.mine.MemberInfoBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.MatcherUtil
import com.raldelor.shiyi.utils.loadImg

import kotlinx.android.synthetic.main.mine_zhgl_account_information_activity.*

/*
 * 账户信息
 */
class AccountInformationActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        img_head.loadImg(CommonVariable.user?.headimgurl)
    }
    override fun setListener() {
        super.setListener()
        btn_affirm.setOnClickListener { finish() }
    }
    override fun startRequest() {
        super.startRequest()
        mPresenter.get(RetrofitHelper.center::queryMemberInfo)
    }
    @SuppressLint("SetTextI18n")
    override fun onSuccess(any: Any?) {
        // A reply of any other type makes item null, so every field below falls back to an empty
        // string.
        val item = any as? MemberInfoBean
        val name = item?.userName ?: ""
        // Mask the middle digits of a phone number
        tv_account.text = if (MatcherUtil.isPhone(name)) {
            val originalText: String = name
            val start1 = originalText.substring(0, 3)
            // Keeps everything from index 7 onward, so an 11-digit value such as 12345678901
            // becomes 123****8901.
            val start2 = originalText.substring(7, originalText.length)
            start1 + "****" + start2
        } else {
            name
        }
        tv_name.text = item?.organizationName ?: ""
        tv_turn_on_time.text = "${item?.assigendTime ?: ""}开通"
        tv_remaining_time.text = "账号剩余有效时间：${item?.dayCount ?: ""} 天"

    }

    override fun getLayoutRes(): Int = R.layout.mine_zhgl_account_information_activity
}
