/*
 * Collects a new user's name, birthday and phone, links a WeChat account, then submits the profile
 * and opens the main screen. initView fills the fields from intent extras, and setListener wires
 * up the date picker, the WeChat button and the submit button. Linking runs deleteOauth, then
 * getPlatformInfo, then a post to updateWechat, all through one listener whose success sets
 * isBindingWeChat. Submit checks each field in turn, refuses to continue until that flag is true,
 * then sends personalInfoUpdate. On confirmation it stores the intent's credentials and starts
 * MainActivity.
 */
package com.raldelor.shiyi.module.login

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
import com.raldelor.shiyi.module.MainActivity
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.SharedPrefsUtil
import com.raldelor.shiyi.utils.ToastUtil
import kotlinx.android.synthetic.main.login_user_info_activity.*

class UserInfoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    // Set to true only in the updateWechat success callback; submit is blocked while it stays
    // false.
    var isBindingWeChat = false
    // Sent as headimgurl when the WeChat profile has no profile_image_url entry.
    val headImgDefault = "https://image.baidu.com/search/detail?ct=503316480&z=&tn=baiduimagedetail&ipn=d&word=%E5%A4%B4%E5%83%8F&" +
            "step_word=&ie=utf-8&in=&cl=2&lm=-1&st=-1&cs=1373411777,3992091759&os=3687142200,90494350&simid=4265843819,554753394&pn=8&rn=1&" +
            "di=139116634580&ln=3714&fr=&fmq=1520734526102_R&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&is=0,0&istype=2&" +
            "ist=&jit=&bdtype=0&spn=0&pi=0&gsm=0&objurl=http%3A%2F%2Fwww.qqzhi.com%2Fuploadpic%2F2014-09-23%2F000247589.jpg&rpstart=0&rpnum=0&adpicid=0"
    // Holds the latest WeChat profile map, so the success callback can read the display name after
    // the request returns.
    val mWeChatMap = mutableMapOf<String, String>()

    // Lazy, so the object's own callbacks can pass authListener back to getPlatformInfo and the
    // second result reaches this same instance.
    val authListener: UMAuthListener by lazy {
        object : UMAuthListener {
            override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
                if (p1 == 1) {
                    // old authorization removed, fetch the WeChat profile
                    UMShareAPI.get(this@UserInfoActivity).getPlatformInfo(this@UserInfoActivity, SHARE_MEDIA.WEIXIN, authListener)
                } else if (p1 == 2) {
                    //获取微信用户信息
                    if (p2 != null) {
                        mWeChatMap.putAll(p2)
                        // The presenter gathers parameters with add and sends them with post;
                        // openid and unionid are read with !!, so they are expected to be in the
                        // profile map.
                        mPresenter.add("openid", p2["openid"]!!)
                                .add("unionid", p2["unionid"]!!)
                                .add("headimgurl", p2["profile_image_url"] ?: headImgDefault)
                                .add("nickname", (p2["name"] ?: p2["screen_name"]) ?: "")
                                .add("domainName", CommonVariable.domainName)
                                .post(RetrofitHelper.center::updateWechat, {
                                    isBindingWeChat = true
                                    // The button label becomes the WeChat name, falling back to
                                    // screen_name and then to an empty string.
                                    btn_binding_weChat.text = mWeChatMap["name"] ?: mWeChatMap["screen_name"] ?: ""
                                    ToastUtil.showToast("微信绑定成功")
                                })
                    } else {
                        ToastUtil.showToast("获取失败")
                    }
                }
            }

            override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

            }

            override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
                // With a null throwable this shows the text "null", because toString is called on
                // the null message.
                ToastUtil.showToast(p2?.message.toString())
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }
        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        // Each extra defaults to an empty string, and empty values leave the layout's default text
        // in place.
        val account = intent?.extras?.getString("account") ?: ""
        val name = intent?.extras?.getString("name") ?: ""
        val birthday = intent?.extras?.getString("birthday") ?: ""
        if (account.isNotEmpty()) {
            edt_phone.setText(account)
        }
        if (name.isNotEmpty()){
            edt_name.setText(name)
        }
        if (birthday.isNotEmpty()){
            tv_birthday.text = birthday
        }
    }

    override fun setListener() {
        super.setListener()
        // One picker instance is created per setListener call, and its callback writes the chosen
        // date into tv_birthday.
        val birthdayFragment = DatePikerFragment()
        birthdayFragment.onSetExamTime {
            tv_birthday.text = it
        }
        tv_birthday.setOnClickListener {
            // The isAdded check stops a second show while the dialog is already attached, for
            // example after a quick double tap.
            if (!birthdayFragment.isAdded) {
                birthdayFragment.show(fragmentManager, "birthday")
                // Runs the show transaction at once, so isAdded is already true if the view is
                // tapped again.
                fragmentManager.executePendingTransactions()
            }
        }

        btn_binding_weChat.setOnClickListener {
            // Removes any stored WeChat authorization first, so the listener's code-1 branch then
            // asks for a fresh profile.
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener)
        }

        btn_submit.setOnClickListener {
            // Checks run in order name, birthday, phone presence, phone length, prefix, then
            // WeChat link, and the first failure shows a toast and stops.
            if (name.isBlank()) {
                ToastUtil.showToast("用户名不能为空")
                return@setOnClickListener
            }

            if (birthday.isBlank()) {
                ToastUtil.showToast("生日不能为空")
                return@setOnClickListener
            }


            if (phone.isBlank()) {
                ToastUtil.showToast("手机号不能为空")
                return@setOnClickListener
            }

            if (phone.length != 11) {
                ToastUtil.showToast("手机号格式错误")
                return@setOnClickListener
            }

            // Takes the first three digits, e.g. "14412345678" gives 144, which is rejected; the
            // length check above makes substring(0, 3) in range.
            if (phone.substring(0, 3).toInt() == 144) {
                ToastUtil.showToast("手机号格式错误")
                return@setOnClickListener
            }

            if (!isBindingWeChat) {
                ToastUtil.showToast("还未绑定微信")
                return@setOnClickListener
            }

            // Account and password come from the intent extras, not from the edited phone field.
            val account = intent?.extras?.getString("account") ?: ""
            val password = intent?.extras?.getString("password") ?: ""
            // Only birthday, name, the first-login flag and domainName are sent, and the request
            // goes through get rather than post.
            mPresenter.add("birthday", birthday)
                    .add("name", this.name)
                    .add("firstLoginInd", "T")
                    .add("domainName", CommonVariable.domainName)
                    .get(RetrofitHelper.center::personalInfoUpdate, {
                        // The dialog cannot be cancelled, so the credentials are saved and
                        // MainActivity opened only when the user confirms.
                        showTipSingleNoCancelableDialog("资料更新成功")
                                .setOnAffirmClickListener {
                                    SharedPrefsUtil.putValue(this, "login", "userName", account)
                                    SharedPrefsUtil.putValue(this, "login", "password", password)
                                    startActivity(Intent(this, MainActivity::class.java))
                                    finish()
                                }
                    })

        }

    }

    // The name, birthday and phone getters read and trim the view text on every access, so each
    // check sees current input.
    val name: String
        get() = edt_name.text.trim().toString()

    val birthday: String
        get() = tv_birthday.text.trim().toString()


    val phone: String
        get() {
            return edt_phone.text.trim().toString()
        }

    override fun getLayoutRes(): Int {
        return R.layout.login_user_info_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun onSuccess(any: Any?) {
    }

    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
    }

}
