/*
 * Shows an order confirmation screen for one commodity, taken from the launch intent, and keeps
 * the quantity and total price in step as the user edits them. startRequest sends the commodity's
 * medicalGoodsNo to the shoppingOrder endpoint, and onSuccess stores the returned OrderBean data
 * and fills the shipping address views. Editing the address opens ShippingAddressEditActivity with
 * request code 1. It is pre-filled from mOrderBean when opened from the address row, and
 * onActivityResult writes the returned fields back into the same two address views.
 */
package com.raldelor.shiyi.module.store

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.CommodityBean
import com.raldelor.shiyi.bean.store.OrderBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.loadImg

class CommodityConfirmActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Filled only by initView from the "data" extra, and stays null if that extra is missing.
     */
    private var mCommodityBean: CommodityBean.DataBean? = null
    /**
     * Set from the server response in onSuccess and read by the address-edit click handler, so it
     * stays null until a response arrives.
     */
    private var mOrderBean: OrderBean.DataBean? = null

    override fun initView() {
        super.initView()
        val intent = intent
        // A missing extra or a null cast result makes initView return here, leaving the views
        // unfilled and mCommodityBean null.
        val bean = intent?.extras?.getSerializable("data") as CommodityBean.DataBean? ?: return
        mCommodityBean = bean
        // Bundle.getInt gives 0 when the "count" key is absent, so the fallback of 1 applies only
        // when there are no extras at all.
        val count: Int = intent?.extras?.getInt("count") ?: 1
        findViewById<ImageView>(R.id.ic_avatar).loadImg(mCommodityBean?.goodsUrl)
        findViewById<TextView>(R.id.tv_content).text = mCommodityBean?.title
        findViewById<TextView>(R.id.tv_price).text = mCommodityBean?.price.toString()

        findViewById<EditText>(R.id.edt_count).setText(count.toString())
        // The total is unit price times quantity, for example a price of 25 and a count of 2 shows
        // 50.
        val totalPrice = mCommodityBean?.price.toString().toInt()
        findViewById<TextView>(R.id.tv_total_price).text = (totalPrice * count).toString()
    }

    override fun setListener() {
        super.setListener()
        // Sends the current address fields, which are null before a response, so the edit screen
        // can pre-fill them, and the result is handled in onActivityResult under request code 1.
        findViewById<RelativeLayout>(R.id.ly_shipping_address_edit).setOnClickListener {
            val bundle = Bundle().also {
                it.putString("name", mOrderBean?.receivingAddressEntity?.name)
                it.putString("phone", mOrderBean?.receivingAddressEntity?.phoneNo)
                it.putString("city", mOrderBean?.receivingAddressEntity?.region)
                it.putString("address", mOrderBean?.receivingAddressEntity?.address)
            }
            val intent = Intent(this, ShippingAddressEditActivity::class.java).also {
                it.putExtras(bundle)
            }
            startActivityForResult(intent, 1)
        }

        findViewById<ImageView>(R.id.ic_sub).setOnClickListener {
            // With no commodity the price counts as 0, so the total shows 0.
            val price = mCommodityBean?.price ?: 0
            // Does nothing if the field is empty or not a number.
            var count = findViewById<EditText>(R.id.edt_count).text.toString().trim().toIntOrNull() ?: return@setOnClickListener
            // The quantity never drops below 1: at 3 with a price of 10 it becomes 2 and the total
            // shows 20, while at 1 it stays 1 and the total is only recomputed.
            if (count > 1) {
                count--
                findViewById<EditText>(R.id.edt_count).setText(count.toString())
            }
            findViewById<TextView>(R.id.tv_total_price).text = (price * count).toString()
        }
        findViewById<ImageView>(R.id.ic_add).setOnClickListener {
            val price = mCommodityBean?.price ?: 0
            // There is no upper bound, so each click adds one to the quantity and recomputes the
            // total.
            val count = findViewById<EditText>(R.id.edt_count).text.toString().trim().toIntOrNull() ?: return@setOnClickListener
            findViewById<EditText>(R.id.edt_count).setText((count + 1).toString())
            findViewById<TextView>(R.id.tv_total_price).text = (price * (count + 1)).toString()
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val count = findViewById<EditText>(R.id.edt_count).text.toString()
            val list = mOrderBean?.medicalGoodsEntityDTO
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.store_commodity_confirm_activity
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun startRequest() {
        super.startRequest()
        // Reads mCommodityBean, so it relies on initView having already run.
        mPresenter
                .add("medicalGoodsNo", mCommodityBean?.medicalGoodsNo.toString())
                .get(RetrofitHelper.center::shoppingOrder)
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(any: Any?) {
        if (any is OrderBean) {
            val data = any.data
            val receivingAddressEntity = data?.receivingAddressEntity
            // With no saved address, the dialog's confirm button opens the edit screen empty,
            // under the same request code 1.
            if (receivingAddressEntity == null) {
                showTipSingleNoCancelableDialog("收货地址为空，请补充").setOnAffirmClickListener {
                    startActivityForResult(Intent(this, ShippingAddressEditActivity::class.java), 1)
                }
            }
            mOrderBean = any.data
            // This view shows only the phone number here, while onActivityResult shows the name
            // and the phone.
            findViewById<TextView>(R.id.tv_buyer_name_phone).text = receivingAddressEntity?.phoneNo
            findViewById<TextView>(R.id.tv_place).text = "${receivingAddressEntity?.region} ${receivingAddressEntity?.address}"
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed result from the address editor updates the views, and any missing extra
        // becomes an empty string.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra("name") ?: ""
            val phone = data?.getStringExtra("phone") ?: ""
            val city = data?.getStringExtra("city") ?: ""
            val address = data?.getStringExtra("address") ?: ""
            findViewById<TextView>(R.id.tv_buyer_name_phone).text = "$name $phone"
            findViewById<TextView>(R.id.tv_place).text = "$city $address"
        }
    }
}
