/*
 * Shows one store order's details and lets the user confirm receipt. The order number comes from
 * the intent extra "GoodsCategoryNo" and is sent as "commOrderNo" both by startRequest to the
 * orderdetail call and by the confirm button to the receivinggoods call. A successful detail
 * response reaches onSuccess, which passes its data to setData to fill every view. After a
 * successful confirmation the screen calls startRequest again, so the status and button visibility
 * are refreshed.
 */
package com.raldelor.shiyi.module.store

import android.annotation.SuppressLint
import android.os.Bundle
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.OrderDetailBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.copy
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import kotlinx.android.synthetic.main.store_order_detail_activity.*

class OrderDetailActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    override fun getLayoutRes() = R.layout.store_order_detail_activity

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun initPresenter() = QuickPresenter()

    override fun initView() {
        super.initView()
        // The three included sections reuse one layout with a tv_title view, so each include's own
        // title is set through findViewById.
        include_1.findViewById<TextView>(R.id.tv_title).text = "结算详情"
        include_2.findViewById<TextView>(R.id.tv_title).text = "订单详情"
        include_3.findViewById<TextView>(R.id.tv_title).text = "物流详情"
    }

    override fun setListener() {
        super.setListener()
        val bundle = intent?.extras
        // A missing extras bundle or key gives an empty string, which is still sent as the order
        // number.
        val GoodsCategoryNo = bundle?.getString("GoodsCategoryNo") ?: ""
        tv_copy.setOnClickListener {
            // Copies whatever setData last put in the logistics number view; tv_copy is hidden
            // when there is no logistics number.
            tv_logistics_number.text.toString().copy(this)
            ToastUtil.showToast("已复制到剪切板")
        }
        btn_submit.setOnClickListener {
            // The first lambda builds the request from the collected parameters, and the second
            // runs only when it succeeds.
            mPresenter.add("commOrderNo", "$GoodsCategoryNo").get({
                RetrofitHelper.center.receivinggoods(it)
            }, {
                ToastUtil.showToast("确认收货成功")
                // Reloads the order so the new status can hide the confirm button.
                startRequest()
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setData(bean: OrderDetailBean.DataBean) {
        val model = bean.goodsOrderEntity
        val receivingAddressEntity = bean.receivingAddressEntity
        val medicalGoodsEntityDTO = bean.medicalGoodsEntityDTO

        // The raw status is turned into a string before mapping, so a null order entity maps from
        // the text "null".
        val status = CommonVariable.orderType("${model?.status}")
        // Only a received order ("已收货") hides the confirm-receipt button.
        if (status == "已收货") {
            ic_type.setImageResource(R.mipmap.ic_order_yes)
            btn_submit.setVisible(false)
        } else {
            btn_submit.setVisible(true)
            ic_type.setImageResource(R.mipmap.ic_order_yes)
        }
        tv_type.text = status
        tv_name_phone.text = "${receivingAddressEntity?.name} ${receivingAddressEntity?.phoneNo}"
        tv_place.text = "${receivingAddressEntity?.region} ${receivingAddressEntity?.address}"
        ic_avatar.loadImg(medicalGoodsEntityDTO?.goodsUrl, R.mipmap.img_load_error, 5)
        tv_content.text = "${medicalGoodsEntityDTO?.text}"
        tv_price.text = "${medicalGoodsEntityDTO?.price}"
        tv_count.text = "x${bean.count}"
        // The total is count times unit price, so a count of 3 at price 25 gives 75.
        tv_total_price.text = "¥${bean.count * medicalGoodsEntityDTO!!.price}"
        tv_total_price_bottom.text = "${bean.count * medicalGoodsEntityDTO.price}"
        tv_time.text = TimeUtil.parseDateTime(bean.createTime, 1)
        tv_order_number.text = "${bean.commOrderNo}"
        val logisticsInfoNo = medicalGoodsEntityDTO.logisticsInfoNo
        val logisticsName = medicalGoodsEntityDTO.logisticsName
        // Logistics details appear only when both the number and the carrier name are non-null;
        // otherwise the name shows "暂无" and the copy action is hidden.
        if (logisticsInfoNo != null && logisticsName != null) {
            tv_logistics_number.setVisible(true)
            tv_copy.setVisible(true)
            tv_logistics_name.text = logisticsName
            tv_logistics_number.text = logisticsInfoNo
        } else {
            tv_logistics_number.setVisible(false)
            tv_copy.setVisible(false)
            tv_logistics_name.text = "暂无"
        }
    }


    override fun startRequest() {
        super.startRequest()
        val bundle = intent?.extras
        val GoodsCategoryNo = bundle?.getString("GoodsCategoryNo") ?: ""
        mPresenter.add("commOrderNo", "$GoodsCategoryNo")
            .get {
                RetrofitHelper.center.orderdetail(it)
            }

    }

    override fun onSuccess(any: Any?) {
        // Responses of any other type are ignored.
        if (any is OrderDetailBean)
            setData(any.data!!)
    }
}
