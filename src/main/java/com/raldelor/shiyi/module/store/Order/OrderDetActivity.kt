/*
 * Shows the details of one store order, identified by the "order_no" intent extra. startRequest
 * fetches the details through the presenter, and onSuccess stores them and calls setViewData.
 * setViewData picks the title, icon, status text and extra sections from payStatus "N", "P" or
 * "G". For an "N" order it starts a countdown from the server's current time to the close time.
 * onPause cancels that countdown, and onResume rebuilds it from the last remaining millis. The
 * cancel button posts a cancel request, and a GoodStatusBean success response closes the screen.
 */
package com.raldelor.shiyi.module.store.Order

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.GoodStatusBean
import com.raldelor.shiyi.bean.store.OrderDetBean
import com.raldelor.shiyi.module.AppInfo
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.copy
import com.raldelor.shiyi.utils.loadRoundImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.ToastUtil

class OrderDetActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(){

    //订单取消倒计时
    private var countDownTime: CountDownTimer? = null
    //剩余时间
    private var rema_time:Long?=null
    /**
     * Read from the "order_no" extra in initView; if it is null or empty, startRequest sends no
     * request.
     */
    private var orderNo:String?=null
    /**
     * True only after onPause has cancelled a running timer and before onResume restarts it;
     * onTick also sets it back to false.
     */
    private var isPause:Boolean? = false
    /**
     * Null until onSuccess stores the loaded details; setViewData and the cancel click both read
     * it.
     */
    private var orderData:OrderDetBean.DataBean?=null

    override fun getLayoutRes(): Int {
        return R.layout.activity_order_det
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initView() {
        super.initView()
        this.orderNo = this.intent?.extras?.getString("order_no")
    }

    override fun setListener() {
        super.setListener()
        //点击复制订单号
        findViewById<TextView>(R.id.tv_good_det_or_nb_copy).setOnClickListener {
            // Copies the view's current text rather than reading orderData, so it copies whatever
            // the view shows at the time of the tap.
            val text = findViewById<TextView>(R.id.tv_good_det_order_number).text.toString()
            copy(text,this)
            ToastUtil.showToast("已复制到剪切板")
        }
        //点击复制物流单号
        findViewById<TextView>(R.id.tv_good_det_log_nb_copy).setOnClickListener {
            val text = findViewById<TextView>(R.id.tv_good_det_log_number).text.toString()
            copy(text,this)
            ToastUtil.showToast("已复制到剪切板")
        }
        //取消订单
        findViewById<TextView>(R.id.tv_good_det_cancle).setOnClickListener {
            // The !! throws if the button is tapped before orderData loads or while it has no
            // commOrderNo. setViewData makes this button visible only in its "N" branch.
            mPresenter
                .add("commOrderNo",this.orderData?.commOrderNo!!)
                .add("userNo",AppInfo.info.userNo)
                .post(RetrofitHelper.center::findOrderCancle)
        }
    }

    override fun startRequest() {
        super.startRequest()
        // Without an order number nothing is fetched, and the views keep their layout values.
        if(!TextUtils.isEmpty(this.orderNo)){
            mPresenter
                .add("commOrderNo",this.orderNo.toString())
                .get(RetrofitHelper.center::findOrderDet)
        }
    }

    override fun onSuccess(any: Any?) {
        // The two type checks are independent. A details response refreshes the views, while any
        // GoodStatusBean is treated as a successful cancel.
        if(any is OrderDetBean){
            this.orderData = any.data
            // The response's currentDate is copied into currTime, so the countdown in setViewData
            // is measured from the server's time and not the device clock.
            this.orderData?.currTime=any.currentDate
            setViewData()
        }
        if(any is GoodStatusBean){
            ToastUtil.showToast("取消订单成功!")
            finish()
        }

    }

    /**
     * 填充UI数据
     */
    fun setViewData(){
        //付款状态
        if(this.orderData?.payStatus == "N") {
            //付款状态
            findViewById<TextView>(R.id.tv_good_det_title).text = "订单提交成功,请及时与客服保持联系哦!"
            val drawable = resources.getDrawable(R.mipmap.order_det_n)
            findViewById<TextView>(R.id.tv_good_det_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            findViewById<TextView>(R.id.tv_good_det_title).compoundDrawablePadding = 4
            //订单状态
            findViewById<TextView>(R.id.tv_good_det_order_status).text = "未确认"
            //剩余时间
            findViewById<TextView>(R.id.tv_good_det_end_time).setVisible(true)
            // Both time strings are force-unwrapped, so an "N" order must carry currTime and
            // closeOrderTime. The three differences come from the same start and end pair with
            // different selectors, and getTimeMills combines them into milliseconds.
            val startTime = TimeUtil.parseDateTime(this.orderData?.currTime!!)
            val endTime = TimeUtil.parseDateTime(this.orderData?.closeOrderTime!!)
            val day = TimeUtil.getTimeDiffCe(startTime, endTime, 2)
            val hour = TimeUtil.getTimeDiffCe(startTime, endTime, 3)
            val minute = TimeUtil.getTimeDiffCe(startTime, endTime, 4)
            val mills = TimeUtil.getTimeMills(day,hour,minute)
            // initDownTime stores a new timer in countDownTime, so it must run before start() is
            // called on that field.
            this.initDownTime(mills)
            countDownTime!!.start()
            //取消按钮
            findViewById<TextView>(R.id.tv_good_det_cancle).setVisible(true)
        }else if(this.orderData?.payStatus == "P"){
            //已确认
            findViewById<TextView>(R.id.tv_good_det_title).text = "已确认,商品已配送,请耐心等候!"
            val drawable = resources.getDrawable(R.mipmap.order_det_p)
            findViewById<TextView>(R.id.tv_good_det_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            findViewById<TextView>(R.id.tv_good_det_title).compoundDrawablePadding = 4
            //订单状态
            findViewById<TextView>(R.id.tv_good_det_order_status).text = "已确认"
            // Only the "P" and "G" branches recolor the status text; "N" keeps the layout's color.
            findViewById<TextView>(R.id.tv_good_det_order_status).setTextColor(resources.getColor(R.color.dark2_gray))
            //物流显示
            findViewById<View>(R.id.view_log_info).setVisible(true)
            findViewById<LinearLayout>(R.id.lin_log_type).setVisible(true)
            findViewById<LinearLayout>(R.id.lin_log_number).setVisible(true)
            //物流公司\物流单号
            findViewById<TextView>(R.id.tv_good_det_log_type).text = this.orderData?.goodsOrderEntity?.logisticsName
            findViewById<TextView>(R.id.tv_good_det_log_number).text = this.orderData?.goodsOrderEntity?.logisticsInfoNo
        }else if(this.orderData?.payStatus == "G"){
            //已关闭
            findViewById<TextView>(R.id.tv_good_det_title).text = "订单已关闭!"
            val drawable = resources.getDrawable(R.mipmap.order_det_g)
            findViewById<TextView>(R.id.tv_good_det_title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            findViewById<TextView>(R.id.tv_good_det_title).compoundDrawablePadding = 4
            //订单状态
            findViewById<TextView>(R.id.tv_good_det_order_status).text = "已关闭"
            findViewById<TextView>(R.id.tv_good_det_order_status).setTextColor(resources.getColor(R.color.dark2_gray))
        }
        //图片
        loadRoundImg(findViewById<ImageView>(R.id.img_good_det_img),this.orderData?.medicalGoodsEntity?.goodsUrl,4f)
        //标题
        findViewById<TextView>(R.id.tv_good_det_name).text = this.orderData?.medicalGoodsEntity?.title
        //金额
        findViewById<TextView>(R.id.tv_good_det_price).text = "¥${this.orderData?.money}"
        //机构名称
        findViewById<TextView>(R.id.tv_good_det_ads).text = this.orderData?.receivingAddressEntity?.organizationName
        //配送名字
        findViewById<TextView>(R.id.tv_good_det_user_name).text =this.orderData?.receivingAddressEntity?.name
        //配送手机
        findViewById<TextView>(R.id.tv_good_det_user_phone).text =this.orderData?.receivingAddressEntity?.phoneNo
        //数量
        findViewById<TextView>(R.id.tv_good_det_number).text =this.orderData?.count.toString()
        //订单号
        findViewById<TextView>(R.id.tv_good_det_order_number).text =this.orderData?.commOrderNo

        //地址
        if(!TextUtils.isEmpty(this.orderData?.goodsOrderEntity?.name)){
            // A name and phone give "name phone", for example "Li 138…". A name alone or a phone
            // alone is shown as is. If both are empty, the view keeps its previous text.
            if(!TextUtils.isEmpty(this.orderData?.goodsOrderEntity?.phoneNo)){
                findViewById<TextView>(R.id.tv_good_det_order_ads_name).text ="${this.orderData?.goodsOrderEntity?.name} ${this.orderData?.goodsOrderEntity?.phoneNo}"
            }else{
                findViewById<TextView>(R.id.tv_good_det_order_ads_name).text =this.orderData?.goodsOrderEntity?.name
            }
        }else{
            if(!TextUtils.isEmpty(this.orderData?.goodsOrderEntity?.phoneNo)){
                findViewById<TextView>(R.id.tv_good_det_order_ads_name).text =this.orderData?.goodsOrderEntity?.phoneNo
            }
        }
        findViewById<TextView>(R.id.tv_good_det_order_ads_info).text =this.orderData?.receivingAddressEntity?.address

    }

    /**
     * 初始化倒计时
     * @param millisInFuture 剩余毫秒数
     */
    private fun initDownTime(millisInFuture:Long): Unit {

        // The timer ticks every 1000 ms. Each tick saves the remaining millis in rema_time, so
        // onResume can restart from that point.
        countDownTime = object : CountDownTimer(millisInFuture, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                rema_time = millisUntilFinished
                // The remaining time is formatted by TimeUtil.getTimeInter and shown after a "*剩"
                // prefix.
                findViewById<TextView>(R.id.tv_good_det_end_time).text = "*剩"+TimeUtil.getTimeInter(millisUntilFinished,1)
                isPause = false
            }
            override fun onFinish() {
                // When the timer ends, a fixed all-zero text is written in place of the last
                // tick's value.
                findViewById<TextView>(R.id.tv_good_det_end_time).text = "*剩00小时00分钟00秒"
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A cancelled CountDownTimer is not resumed. A new timer is built from rema_time, the last
        // value onTick saved, and then started.
        if(rema_time != 0L){
            if(isPause == true){
                initDownTime(rema_time!!)
                countDownTime!!.start()
                isPause = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The timer is cancelled only when it exists and is not already paused, and isPause is set
        // so onResume knows to rebuild it. A second onPause before a resume does nothing.
        if(countDownTime != null){
            if(isPause == false){
                isPause = true
                countDownTime!!.cancel()
            }
        }
    }


}
