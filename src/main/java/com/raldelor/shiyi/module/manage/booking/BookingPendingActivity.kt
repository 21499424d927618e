/*
 * Shows one booking's detail in one of three forms, chosen by the intent's "type" extra: 0 for the
 * doctor panel, 1 for the active panel and 2 for the project panel. startRequest asks the
 * presenter for the matching detail. onSuccess routes the response by its class to setDoctor,
 * setActive or setProject. These fill the shared user-info views and store the user fields that
 * the user-info click later packs into a Bundle. For status "I", btn_submit runs a date picker,
 * then a time picker, and then posts the update. Child activities report back through
 * onActivityResult, which either reloads the detail or shows the returned remark.
 */
package com.raldelor.shiyi.module.manage.booking

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.android.flexbox.FlexboxLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.bean.manager.booking.BookingActiveBean
import com.raldelor.shiyi.bean.manager.booking.BookingDetailBean
import com.raldelor.shiyi.bean.manager.booking.BookingProjectBean
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.module.mine.UserFeedbackActivity
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.module.mine.dialog.TimePikerFragment
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.getQuickDrawable
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.visible

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.synthetic.main.booking_manage_pending_activity.*

/**
 * 描述: 预约待处理详情页
 */
class BookingPendingActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    // Set by setDoctor, setActive or setProject from the response. It stays empty until a response
    // arrives and is passed on to CustomerDetActivity.
    private var userNo: String = ""
    private var avator: String = ""
    // Holds the picked date only between the date-picker callback and the time-picker callback,
    // which joins it with the time as "$mDate $it".
    var mDate: String = ""
    private var mName: String = ""
    // Nullable, but the shown code only ever assigns non-null values, so the `!!` in the user-info
    // click cannot fail.
    private var mCount: Int? = 0

    override fun getLayoutRes(): Int {
        return R.layout.booking_manage_pending_activity
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        include_user_info.findViewById<TextView>(R.id.tv_title).text = "用户信息"
        // With no intent or no extras this falls back to 0, which shows the doctor panel; getInt
        // also returns 0 when the "type" key is missing. setListener and startRequest fall back to
        // -1 instead.
        val type = if (intent == null || intent.extras == null) {
            0
        } else {
            intent.extras!!.getInt("type")
        }
        // A type outside 0..2 changes no visibility, so the panels keep whatever the layout
        // declares.
        when (type) {
            0 -> {
                include_doctor.setVisible(true)
                include_project.setVisible(false)
                include_active.setVisible(false)
            }
            1 -> {
                include_doctor.setVisible(false)
                include_project.setVisible(false)
                include_active.setVisible(true)
            }
            2 -> {
                include_doctor.setVisible(false)
                include_project.setVisible(true)
                include_active.setVisible(false)
            }
        }
    }

    override fun setListener() {
        super.setListener()
        // Booking number used by the remark screen and the update post; it is empty when the extra
        // is absent.
        val num = intent?.extras?.getString("num") ?: ""
        val type = if (intent == null || intent.extras == null) {
            -1
        } else {
            intent.extras!!.getInt("type")
        }
        // Builds the user from fields stored by onSuccess, so clicking before a response sends
        // empty strings and a count of 0. Request code 0 comes back through onActivityResult.
        lin_pend_user.setOnClickListener {
            val userBean = UserBean().apply {
                nickName = mName
                userNo = this@BookingPendingActivity.userNo
                headimgurl = avator
            }
            var bundle = Bundle()
            bundle.putString("userNo", userNo)
            bundle.putInt("subCount", mCount!!)
            bundle.putSerializable("userBean", userBean)
            var intent = Intent(this, CustomerDetActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0)
        }
        // Reads the number currently shown, not a stored field. ACTION_DIAL only opens the dialer
        // with the number filled in.
        ly_call.setOnClickListener {
            val phoneT = tv_info_phone.text.toString()
            call(phoneT)
        }
        ly_send_msg.setOnClickListener {
            val name = tv_info_name.text.toString()
        }
        ly_ps.setOnClickListener {
            // While btn_submit is visible (status "I") the remark screen gets an empty bespeakNo;
            // for any other status it gets num.
            var number = if (btn_submit.visible) "" else num
            var bundle = Bundle().apply {
                // Request code 1; a non-blank "content" returned by this screen becomes the remark
                // in onActivityResult.
                putBoolean("justGetContent", true)
                putString("bespeakNo", number)
                putInt("type", type)
            }
            val intent = Intent(this, UserFeedbackActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
        // Both pickers are created once here and reused on every submit click, so their callbacks
        // are wired only once.
        val datePikerFragment = DatePikerFragment()
        val timePikerFragment = TimePikerFragment()
        // Choosing a date immediately shows the time picker, so the post below only happens after
        // a date has been stored.
        datePikerFragment.onSetExamTime {
            mDate = it
            timePikerFragment.show(fragmentManager, "time")
        }
        // Posts status "T" with the joined date and time, and sends the current text of tv_remark
        // as mark.
        timePikerFragment.onSetExamTime {
            val mark = tv_remark.text.toString()
            mPresenter.add("bespeakNo", num)
                .add("type", type)
                .add("status", "T")
                .add("bespeakTime", "$mDate $it")
                .add("mark", mark)
                .post(RetrofitHelper.center::updateBespeakInfo, {
                    // Only the success callback is handled here. Confirming the dialog returns
                    // RESULT_OK to the caller and closes the page.
                    showTipSingleNoCancelableDialog("预约成功")
                        .setOnAffirmClickListener {
                            setResult(Activity.RESULT_OK, Intent())
                            finish()
                        }
                })
        }
        // Submitting always starts with the date picker; the time picker follows from its
        // callback.
        btn_submit.setOnClickListener {
            datePikerFragment.show(fragmentManager, "date")
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setDoctor(o: BookingDetailBean.OBean?) {
        // A null bean leaves userNo and avator empty and sets the text views to null.
        userNo = o?.userNo ?: ""
        avator = o?.headimgurl ?: ""
        include_doctor.findViewById<TextView>(R.id.tv_name).text = o?.doctorName
        include_doctor.findViewById<CircleImageView>(R.id.avatar).loadImg(o?.doctorPictureUrl)
        include_doctor.findViewById<TextView>(R.id.tv_name_type).text = o?.doctorLevelCn
        include_doctor.findViewById<TextView>(R.id.tv_content).text = o?.doctorIntro
        // Clearing first keeps a repeated response from stacking duplicate chips.
        include_doctor.findViewById<FlexboxLayout>(R.id.flexboxLayout).removeAllViews()
        o?.skillProject?.let {
            // Each "-"-separated part becomes one chip, so "a-b-c" gives three chips.
            for (e in it.split("-")) {
                include_doctor.findViewById<FlexboxLayout>(R.id.flexboxLayout).addView(createSkillTv(e))
            }
        }
        img_info_avatar.loadImg(o?.headimgurl, R.mipmap.head_portrait_default, 5)
        tv_info_name.text = o?.nickname
        // A null userNode is passed as an empty string to getUserNodeStr before the suffix is
        // appended.
        tv_info_userNode.text = "${com.raldelor.shiyi.bean.UserBean.getUserNodeStr(o?.userNode ?: "")}度人脉"
        // A missing time becomes 0L before formatting. The creation time uses format code 2, while
        // the handle and booking times below use 1.
        tv_info_submit_time.text = TimeUtil.parseDateTime(o?.createTime ?: 0L, 2)
        tv_info_userName.text = o?.name
        tv_info_phone.text = o?.phoneNo
        tv_info_content.text = o?.appeal
        tv_info_status.text = CommonVariable.bookingType(o?.status)
        // Status "I" and "D" each get their own color; every other status, including a null bean,
        // uses the third.
        val color = when (o?.status) {
            "I" -> Color.parseColor("#FEAB22")
            "D" -> Color.parseColor("#EB6563")
            else -> Color.parseColor("#5EA9FF")
        }
        tv_info_status.setTextColor(color)
        // Exactly one of the submit button and the completed section is visible: the button only
        // for "I", the section for every other status, null included.
        btn_submit.setVisible(o?.status == "I")
        ly_booking_complete.setVisible(o?.status != "I")
        tv_dispose_time.text = TimeUtil.parseDateTime(o?.handleTime ?: 0L, 1)
        tv_booking_date.text = TimeUtil.parseDateTime(o?.bespeakTime ?: 0L, 1)
        tv_remark.text = o?.mark
    }

    // Fills the same user-info views as setDoctor but uses the active panel, sets the
    // tv_booking_type label, and turns a null name or appeal into an empty string instead of null.
    @SuppressLint("SetTextI18n")
    private fun setActive(o: BookingActiveBean.OBean?) {
        userNo = o?.userNo ?: ""
        avator = o?.headimgurl ?: ""
        include_active.findViewById<ImageView>(R.id.active_avatar).loadImg(o?.url, R.mipmap.img_load_error, 5)
        include_active.findViewById<TextView>(R.id.tv_active_title).text = o?.text
        img_info_avatar.loadImg(o?.headimgurl, R.mipmap.head_portrait_default, 5)
        tv_info_name.text = o?.nickname
        tv_info_userNode.text = "${com.raldelor.shiyi.bean.UserBean.getUserNodeStr(o?.userNode ?: "")}度人脉"
        tv_info_submit_time.text = TimeUtil.parseDateTime(o?.createTime ?: 0L, 2)
        tv_info_userName.text = o?.name ?: ""
        tv_info_phone.text = o?.phoneNo
        tv_booking_type.text = "备注信息"
        tv_info_content.text = o?.appeal ?: ""
        tv_info_status.text = CommonVariable.bookingType(o?.status)
        val color = when (o?.status) {
            "I" -> Color.parseColor("#FEAB22")
            "D" -> Color.parseColor("#EB6563")
            else -> Color.parseColor("#5EA9FF")
        }
        tv_info_status.setTextColor(color)
        btn_submit.setVisible(o?.status == "I")
        ly_booking_complete.setVisible(o?.status != "I")
        tv_dispose_time.text = TimeUtil.parseDateTime(o?.handleTime ?: 0L, 1)
        tv_booking_date.text = TimeUtil.parseDateTime(o?.bespeakTime ?: 0L, 1)
        tv_remark.text = o?.mark
    }

    // Same user-info filling as setActive, plus the project panel's title, image, discounted price
    // and struck-through original price.
    @SuppressLint("SetTextI18n")
    private fun setProject(o: BookingProjectBean.OBean?) {
        userNo = o?.userNo ?: ""
        avator = o?.headimgurl ?: ""
        include_project.findViewById<ImageView>(R.id.ic_project_avatar).loadImg(o?.url, R.mipmap.img_load_error, 5)
        include_project.findViewById<TextView>(R.id.tv_project_title).text = o?.text
        include_project.findViewById<TextView>(R.id.tv_project_price).text = "¥${o?.discountPrice}"
        // Strike-through is added to the existing paint flags.
        include_project.findViewById<TextView>(R.id.tv_project_price_old).paint.flags =
            include_project.findViewById<TextView>(R.id.tv_project_price_old).paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        // Because the strike flag is OR'd in, a repeated response leaves it set without changing
        // the other paint flags.
        include_project.findViewById<TextView>(R.id.tv_project_price_old).text = o?.price.toString()
        img_info_avatar.loadImg(o?.headimgurl, R.mipmap.head_portrait_default, 5)
        tv_info_name.text = o?.nickname
        tv_info_userNode.text = "${com.raldelor.shiyi.bean.UserBean.getUserNodeStr(o?.userNode ?: "")}度人脉"
        tv_info_submit_time.text = TimeUtil.parseDateTime(o?.createTime ?: 0L, 2)
        tv_info_userName.text = o?.name ?: ""
        tv_info_phone.text = o?.phoneNo
        tv_booking_type.text = "备注信息"
        tv_info_content.text = o?.appeal ?: ""
        tv_info_status.text = CommonVariable.bookingType(o?.status)
        val color = when (o?.status) {
            "I" -> Color.parseColor("#FEAB22")
            "D" -> Color.parseColor("#EB6563")
            else -> Color.parseColor("#5EA9FF")
        }
        tv_info_status.setTextColor(color)
        btn_submit.setVisible(o?.status == "I")
        ly_booking_complete.setVisible(o?.status != "I")
        tv_dispose_time.text = TimeUtil.parseDateTime(o?.handleTime ?: 0L, 1)
        tv_booking_date.text = TimeUtil.parseDateTime(o?.bespeakTime ?: 0L, 1)
        tv_remark.text = o?.mark
    }

    // Builds one skill chip for the flexbox. The dp sizes are converted to pixels: 8dp for the end
    // and bottom margins, which space the chips when they wrap, and 5dp by 2dp of padding, with
    // white 10sp text.
    private fun createSkillTv(content: String = ""): TextView {
        val horizontalSpacing = DisplayUtil.dip2px(this, 8f)
        val paddingH = DisplayUtil.dip2px(this, 5f)
        val paddingV = DisplayUtil.dip2px(this, 2f)
        val tv = TextView(this)
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.marginEnd = horizontalSpacing
        params.bottomMargin = horizontalSpacing
        tv.layoutParams = params
        tv.setPadding(paddingH, paddingV, paddingH, paddingV)
        tv.text = content
        tv.setTextColor(Color.WHITE)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        tv.background = getQuickDrawable(R.drawable.shape_bg_blue_100)
        return tv
    }

    // Called on start and again from onActivityResult. A fallback type of -1, or any type outside
    // 0..2, matches no branch, so no request is sent and nothing is filled.
    override fun startRequest() {
        super.startRequest()
        val num = intent?.extras?.getString("num") ?: ""
        val type = if (intent == null || intent.extras == null) {
            -1
        } else {
            intent.extras!!.getInt("type")
        }
        when (type) {
            // Each type calls its own endpoint with the same two parameters. The response class
            // then decides which setter runs in onSuccess.
            0 -> mPresenter.add("bespeakNo", num)
                .add("type", type)
                .get(RetrofitHelper.center::queryBespeakInfoDetailDoctor)
            1 -> mPresenter.add("bespeakNo", num)
                .add("type", type)
                .get(RetrofitHelper.center::queryBespeakInfoDetailActive)
            2 -> mPresenter.add("bespeakNo", num)
                .add("type", type)
                .get(RetrofitHelper.center::queryBespeakInfoDetailProject)
        }
    }

    private fun call(phone: String) {
        // The number is put into a "tel:" URI as shown, without further formatting.
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phone")
        intent.data = data
        startActivity(intent)
    }

    // The response class decides which panel is filled. mName and mCount feed the user-info click.
    // A missing nickname counts as empty, and a missing or non-numeric userNode counts as 0.
    override fun onSuccess(any: Any?) {
        if (any is BookingDetailBean) {
            setDoctor(any.o)
            mName = any.o?.nickname ?: ""
            mCount = any.o?.userNode?.toIntOrNull() ?: 0
        }
        if (any is BookingActiveBean) {
            setActive(any.o)
            mName = any.o?.nickname ?: ""
            mCount = any.o?.userNode?.toIntOrNull() ?: 0
        }
        if (any is BookingProjectBean) {
            setProject(any.o)
            mName = any.o?.nickname ?: ""
            mCount = any.o?.userNode?.toIntOrNull() ?: 0
        }
    }

    // Both request codes (0 from the customer screen, 1 from the remark screen) are handled the
    // same way, and only for RESULT_OK.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            val content = data?.getStringExtra("content") ?: ""
            // A blank or missing "content" reloads the whole detail. Otherwise the returned text
            // is shown as the remark without a new request, and the completed section is revealed.
            if (content.isBlank()) {
                startRequest()
            } else {
                ly_booking_complete.setVisible(true)
                tv_remark.text = content
            }
        }
    }
}
