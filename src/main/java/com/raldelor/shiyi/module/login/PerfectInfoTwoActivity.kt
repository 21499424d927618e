/*
 * Second step of finishing a user profile: it reads the account, password, name and phone from the
 * launching intent, lets the user pick a birthday and bind WeChat, then submits the profile. Two
 * flags, isBirthday and isBindingWeChat, gate the submit button; callbacks set them (the date
 * picker, a successful bind, or an existing unionid on the cached user). Binding runs through
 * authListener: it first deletes any WeChat authorization, then fetches platform info, then posts
 * openid and unionid to the server. After the profile update succeeds, the credentials are saved
 * to shared preferences and MainActivity replaces this screen.
 */
package com.raldelor.shiyi.module.login

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.entity.BaseBean
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.module.MainActivity
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.SharedPrefsUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.setVisible

class PerfectInfoTwoActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Account and password are filled in initData and are written to preferences only after the
     * profile update succeeds; the force-unwraps there rely on the intent having carried both.
     */
    var userAccount: String? = null
    var userPwd: String? = null
    var userName: String? = null
    private var userPhone: String? = null
    /**
     * isBirthday is set only by the date picker callback; isBindingWeChat is set in initData or
     * after the server accepts a bind, and submit refuses until both are true.
     */
    var isBirthday = false
    var isBindingWeChat = false
    val mWeChatMap: MutableMap<String, String> = mutableMapOf()
    /**
     * Avatar URL sent as headimgurl when the WeChat data has no profile_image_url entry.
     */
    val headImgDefault = "https://image.baidu.com/search/detail?ct=503316480&z=&tn=baiduimagedetail&ipn=d&word=%E5%A4%B4%E5%83%8F&step_word=&ie=utf-8&in=&cl=2&lm=-1&st=-1&cs=1373411777,3992091759&os=3687142200,90494350&simid=4265843819,554753394&pn=8&rn=1&di=139116634580&ln=3714&fr=&fmq=1520734526102_R&ic=0&s=undefined&se=&sme=&tab=0&width=&height=&face=undefined&is=0,0&istype=2&ist=&jit=&bdtype=0&spn=0&pi=0&gsm=0&objurl=http%3A%2F%2Fwww.qqzhi.com%2Fuploadpic%2F2014-09-23%2F000247589.jpg&rpstart=0&rpnum=0&adpicid=0"
    override fun getLayoutRes(): Int {
        return R.layout.activity_perfect_info_two
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_top_back_img).text = "上一步"
        // Clearing all four compound drawables leaves the back control as the text label alone.
        findViewById<TextView>(R.id.tv_top_back_img).setCompoundDrawables(null, null, null, null)
        findViewById<TextView>(R.id.tv_top_title).text = "完善个人资料"
        findViewById<TextView>(R.id.tv_top_title_right).text = "提交"
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_top_back_img).setOnClickListener {
            finish()
        }

        // A single picker instance is reused on every tap; the isAdded check blocks a second show,
        // and executePendingTransactions applies the add at once so a quick second tap already
        // sees isAdded as true.
        val datePikerFragment = DatePikerFragment()
        // The picked text goes straight into the birthday field, and submit reads that field back,
        // so whatever text is shown is what gets sent.
        datePikerFragment.onSetExamTime {
            isBirthday = true
            findViewById<TextView>(R.id.tv_per_info_birthday).setTextColor(resources.getColor(R.color.dark2_gray))

            findViewById<TextView>(R.id.tv_per_info_birthday).text = it
        }
        findViewById<TextView>(R.id.tv_per_info_birthday).setOnClickListener {
            if (!datePikerFragment.isAdded) {
                datePikerFragment.show(fragmentManager, "birthday")
                fragmentManager.executePendingTransactions()
            }
        }
        //绑定微信
        findViewById<TextView>(R.id.tv_per_info_two_wx).setOnClickListener {
            // Binding starts by deleting the existing WeChat authorization; every later step
            // arrives through authListener.
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, authListener)
        }
        findViewById<TextView>(R.id.tv_top_title_right).setOnClickListener {
            // Birthday is checked before WeChat, so a tap with neither set shows only the birthday
            // toast.
            if (!isBirthday) {
                ToastUtil.showToast("请选择您的生日")
                return@setOnClickListener
            }
            if (!isBindingWeChat) {
                ToastUtil.showToast("还未绑定微信")
                return@setOnClickListener
            }
            // Parameters are chained on the presenter before the get call, and the trailing block
            // runs only when the update request succeeds.
            mPresenter.add("birthday", findViewById<TextView>(R.id.tv_per_info_birthday).text.toString())
                    .add("name", userName.toString())
                    .add("firstLoginInd", "T")
                    .add("domainName", CommonVariable.domainName)
                    .get(RetrofitHelper.center::personalInfoUpdate
                    ) {
                        // Credentials are stored under "login" only after the server accepts the
                        // profile, and finish removes this screen so back does not return to it.
                        SharedPrefsUtil.putValue(this, "login", "userName", userAccount!!)
                        SharedPrefsUtil.putValue(this, "login", "password", userPwd!!)
                        startActivity(Intent(this, MainActivity::class.java))
                        finish()
                    }
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Of the four extras, the phone is only displayed; the others are used at submit.
        userAccount = intent.extras.getString("account")
        userPwd = intent.extras.getString("password")
        userName = intent.extras.getString("userName")
        userPhone = intent.extras.getString("userPhone")
        findViewById<TextView>(R.id.tv_per_info_two_phone).text = userPhone
        // A cached user with a non-blank unionid counts as already bound, so the bind button is
        // swapped for the row showing the nickname; a null user, or a null or blank unionid,
        // leaves the button in place.
        CommonVariable.user?.unionid?.let {
            if (it.isNotBlank()) {
                isBindingWeChat = true
                findViewById<TextView>(R.id.tv_per_info_two_wx).setVisible(false)
                findViewById<LinearLayout>(R.id.lin_per_info_two_wx).setVisible(true)
                findViewById<TextView>(R.id.tv_per_info_wx_number).text = CommonVariable.user?.nickname
            }
        }
    }

    override fun startRequest() {
        super.startRequest()
    }

    override fun onSuccess(any: Any?) {
    }

    /**
     * Lazy creation delays building the listener until the first bind tap; it refers to the
     * activity through this@PerfectInfoTwoActivity.
     */
    private val authListener: UMAuthListener by lazy {
        object : UMAuthListener {
            /**
             * @描述 授权开始的回调
             * @param platform 平台名称
             */
            override fun onStart(platform: SHARE_MEDIA?) {
            }

            /**
             * @描述 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param data 用户资料返回
             */
            override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
                // The action 1 branch calls getPlatformInfo with this same listener, so the user
                // data comes back in a later onComplete that the action 2 branch handles.
                if (action == 1) {
                    UMShareAPI.get(this@PerfectInfoTwoActivity).getPlatformInfo(this@PerfectInfoTwoActivity, SHARE_MEDIA.WEIXIN, this)
                } else if (action == 2) {
                    if (data != null) {
                        mWeChatMap.putAll(data)
                        // The nickname prefers "name", falls back to "screen_name", and becomes an
                        // empty string when both are absent.
                        val nickName = data["name"] ?: data["screen_name"]
                        mPresenter.add("openid", data["openid"]!!)
                                .add("unionid", data["unionid"]!!)
                                .add("headimgurl", (data["profile_image_url"] ?: headImgDefault).toString())
                                .add("nickname", nickName ?: "")
                                .add("domainName", CommonVariable.domainName).post(RetrofitHelper.center::updateWechat,
                                        {
                                            // Only a BaseBean reply is acted on: a success value
                                            // of "success" sets the flag and shows the nickname
                                            // row, any other value shows failureDetail, and other
                                            // reply types change nothing.
                                            if (it is BaseBean) {
                                                if (it.success == "success") {
                                                    isBindingWeChat = true
                                                    ToastUtil.showToast("微信绑定成功!")
                                                    findViewById<TextView>(R.id.tv_per_info_two_wx).setVisible(false)
                                                    findViewById<LinearLayout>(R.id.lin_per_info_two_wx).setVisible(true)
                                                    findViewById<TextView>(R.id.tv_per_info_wx_number).text = data["name"] ?: data["screen_name"] ?: ""
                                                } else {
                                                    ToastUtil.showToast(it.failureDetail.toString())
                                                }
                                            }
                                        })
                    } else {
                        ToastUtil.showToast("获取失败!")
                    }
                }
            }

            /**
             * @描述 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号
             * @param t 错误原因
             */
            override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
                // A failed step in either phase only shows the error text, and isBindingWeChat
                // keeps its previous value.
                ToastUtil.showToast(t?.message.toString())
            }

            /**
             * @描述 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号
             */
            override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
            }
        }
    }
}
