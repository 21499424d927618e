/*
 * Lets the user bind a WeChat account, or replace the bound one, through the Umeng social SDK.
 * Tapping the submit button first deletes the local WeChat authorization. The shared authListener
 * then gets action 1 and asks for the WeChat profile, and gets action 2 with the profile map. That
 * map is kept in mWeChatMap and posted through the presenter to updateWechat. onSuccess copies the
 * same map values into CommonVariable.user, redraws the screen and lets the caller receive
 * RESULT_OK.
 */
package com.raldelor.shiyi.module.mine.zhgl

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg

import kotlinx.android.synthetic.main.mine_zhgl_change_binding_wechat_activity.*

class ChangeBindingWeChatActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    override fun initPresenter(): QuickPresenter = QuickPresenter()
    override fun getLayoutRes(): Int = R.layout.mine_zhgl_change_binding_wechat_activity

    // Becomes true only after a successful bind, so onBackPressed reports RESULT_OK to the caller
    // only when the binding changed.
    private var isRefresh: Boolean = false
    // Filled by putAll before the post, so onSuccess can read the profile that was sent; keys from
    // an earlier attempt stay unless a new map overwrites them.
    private val mWeChatMap = mutableMapOf<String, String>()
    // Fallback avatar used when the profile has no profile_image_url, both in the request and in
    // the local user.
    private val headImgDefault = "https://image.baidu.com/search/detail?ct=503316480&z=&tn=baiduimagedetail&ipn=d&word=%E5%A4%B4%E5%83%8F&step_word=&ie=utf-8&in=&cl=2&lm=-1&st=-1&cs=1373411777,3992091759&os=3687142200,90494350&simid=4265843819,554753394&pn=8&rn=1&di=139116634580&ln=3714&fr=&fmq=1520734526102_R&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&is=0,0&istype=2&ist=&jit=&bdtype=0&spn=0&pi=0&gsm=0&objurl=http%3A%2F%2Fwww.qqzhi.com%2Fuploadpic%2F2014-09-23%2F000247589.jpg&rpstart=0&rpnum=0&adpicid=0"

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // A null or blank unionid counts as no WeChat bound; any other value shows the stored
        // avatar and nickname.
        if (CommonVariable.user?.unionid.isNullOrBlank()) {
            btn_submit.text = "绑定新微信"
            tv_name.text = "暂无绑定微信号"
            tv_describe.text = "解除绑定后需要再次绑定微信才能正常使用系统功能"
        } else {
            img_head.loadImg(CommonVariable.user?.headimgurl ?: "")
            tv_name.text = CommonVariable.user?.nickname ?: ""
            tv_describe.text = "解除绑定后，需要绑定新的微信才能正常使用拾忆功能，一个月只能更换一次"
        }
    }

    // Lazy, so one listener instance serves both deleteOauth and getPlatformInfo, and both results
    // arrive in the same onComplete.
    private val authListener by lazy {
        object : UMAuthListener {

            override fun onStart(platform: SHARE_MEDIA?) {

            }

            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                // If the throwable or its message is null, toString() gives the text "null", so
                // the toast is never empty.
                ToastUtil.showToast(t?.message.toString())
            }

            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                //action 等于 1：删除授权完成，接着获取微信用户信息
                //action 等于 2：已获取用户信息，提交绑定
                if (action == 1) {
                    // Passing this listener again routes the profile result back into onComplete,
                    // this time with action 2.
                    UMShareAPI.get(this@ChangeBindingWeChatActivity).getPlatformInfo(this@ChangeBindingWeChatActivity, SHARE_MEDIA.WEIXIN, this)
                } else if (action == 2) {
                    if (data != null) {
                        mWeChatMap.putAll(data)
                        // openid and unionid are force-unwrapped, so a map missing either throws
                        // here before anything is posted; nickname tries name, then screen_name,
                        // then "".
                        mPresenter.add("openid", data["openid"]!!)
                            .add("unionid", data["unionid"]!!)
                            .add("headimgurl", data["profile_image_url"] ?: headImgDefault)
                            .add("nickname", data["name"] ?: data["screen_name"] ?: "")
                            .add("domainName", CommonVariable.domainName)
                            .post(RetrofitHelper.center::updateWechat)
                    } else {
                        ToastUtil.showToast("获取失败")
                    }
                }
            }

            /**
             * Cancelling leaves the screen unchanged and sends nothing.
             */
            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {

            }
        }
    }

    override fun onSuccess(any: Any?) {
        // Uses the same fallbacks as the request, so the local user matches what the server
        // received.
        CommonVariable.user?.headimgurl = mWeChatMap["profile_image_url"] ?: headImgDefault
        CommonVariable.user?.nickname = mWeChatMap["name"] ?: mWeChatMap["screen_name"] ?: ""
        CommonVariable.user?.openid = mWeChatMap["openid"]
        CommonVariable.user?.unionid = mWeChatMap["unionid"]
        // Re-runs initData so the new avatar and nickname show behind the dialog.
        initData(null)
        isRefresh = true
        // The dialog cannot be cancelled, so confirming is the only way out, and it returns
        // RESULT_OK.
        showTipSingleNoCancelableDialog("绑定成功").setOnAffirmClickListener {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    override fun setListener() {
        super.setListener()
        btn_submit.setOnClickListener {
            //第一步，删除授权信息
            UMShareAPI.get(this@ChangeBindingWeChatActivity).deleteOauth(this@ChangeBindingWeChatActivity, SHARE_MEDIA.WEIXIN, authListener)
        }
    }

    override fun onBackPressed() {
        if (isRefresh) setResult(Activity.RESULT_OK, Intent())
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the Umeng instance used by the auth calls once the screen is gone.
        UMShareAPI.get(this).release()
    }

}
