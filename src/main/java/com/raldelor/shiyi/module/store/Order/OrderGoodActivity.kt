/*
 * Shows an order form for one store item and submits a preorder for it. initView reads the item
 * number from the intent, startRequest fetches the item through the presenter, and onSuccess fills
 * the views and keeps the item in goodBean, which the quantity buttons and price total then read.
 * Submitting checks the name and phone fields, then posts the preorder. A GoodStatusBean reply
 * opens OrderDetActivity with the returned order number and closes this screen.
 */
package com.raldelor.shiyi.module.store.Order

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.GoodStatusBean
import com.raldelor.shiyi.bean.store.OrderGoodBean
import com.raldelor.shiyi.module.AppInfo
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.MatcherUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg

class OrderGoodActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Null when the "good_no" extra is missing, in which case startRequest sends no request.
     */
    private var goodNo : String? = null

    /**
     * Stays null until onSuccess gets an OrderGoodBean; stock, price and the submit button depend
     * on it.
     */
    private var goodBean : OrderGoodBean.DataBean? = null
    private var goodStatusBean : GoodStatusBean? = null

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun getLayoutRes(): Int = R.layout.order_good_activity

    override fun initView() {
        super.initView()

        val intent = intent
        goodNo = intent?.extras?.getString("good_no")
    }

    override fun setListener() {
        super.setListener()
        findViewById<ImageView>(R.id.ic_sub).setOnClickListener {
            // An empty or non-numeric quantity makes the tap do nothing.
            var count = findViewById<EditText>(R.id.edt_count).text.trim().toString().toIntOrNull() ?: return@setOnClickListener
            // The quantity floor is 1: at 1 the field is left as is.
            if (count > 1) {
                count--
                findViewById<EditText>(R.id.edt_count).setText(count.toString())
            }
            // Runs even when the count did not change, so the total is recomputed from the current
            // field value.
            setTotlaPrice(count)
        }

        findViewById<ImageView>(R.id.ic_add).setOnClickListener {
            val count = findViewById<EditText>(R.id.edt_count).text.trim().toString().toIntOrNull() ?: return@setOnClickListener
            // The quantity can only rise until it reaches the stock, so increments never pass it.
            // Taps before onSuccess has loaded the item are ignored.
            val stock = goodBean?.stock ?: return@setOnClickListener
            if (count >= stock) {
                ToastUtil.showToast("亲,不能超过更多哦!")
            } else {
                // Rereads the same text that already parsed above, so this equals count; for
                // example count 3 with stock 5 becomes 4.
                var countA = findViewById<EditText>(R.id.edt_count).text.trim().toString().toInt()
                countA++
                findViewById<EditText>(R.id.edt_count).setText(countA.toString())
                setTotlaPrice(countA)
            }
        }
        findViewById<TextView>(R.id.tv_order_post).setOnClickListener {
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_order_name).text.toString().trim())) {
                ToastUtil.showToast("请输入姓名")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_order_phone).text.toString().trim())) {
                ToastUtil.showToast("请输入手机号码")
                return@setOnClickListener
            }
            // Only rejects numbers shorter than 11 characters; longer ones go on to the
            // MatcherUtil.isPhone check.
            if (findViewById<EditText>(R.id.edt_order_phone).text.toString().trim().length < 11) {
                ToastUtil.showToast("请输入正确格式的手机号码")
                return@setOnClickListener
            }
            if (!MatcherUtil.isPhone(findViewById<EditText>(R.id.edt_order_phone).text.toString().trim())) {
                ToastUtil.showToast("请输入正确格式的手机号码")
                return@setOnClickListener
            }
            // numbers with the 144 prefix are rejected
            when {
                // The length check above guarantees at least 11 characters, so taking the first
                // three cannot run past the end.
                findViewById<EditText>(R.id.edt_order_phone).text.toString().trim().substring(0, 3).toInt() == 144 -> {
                    ToastUtil.showToast("电话号码格式错误")
                    return@setOnClickListener
                }
            }

            // No preorder can be sent until the item has loaded.
            if (goodBean == null) return@setOnClickListener
            val count = findViewById<EditText>(R.id.edt_count).text.trim().toString().toIntOrNull() ?: return@setOnClickListener
            // Each add queues one request field for the next call; the preorder reply arrives in
            // onSuccess as a GoodStatusBean.
            mPresenter
                    .add("medicalGoodsNo", goodBean?.medicalGoodsNo.toString())
                    .add("count", count)
                    .add("organizationNo", goodBean?.organizationEntity?.organizationNo.toString())
                    .add("name", findViewById<EditText>(R.id.edt_order_name).text.toString().trim())
                    .add("phoneNo", findViewById<EditText>(R.id.edt_order_phone).text.toString().trim())
                    .add("userNo", AppInfo.info.userNo)
                    .post(RetrofitHelper.center::preorder)
        }
    }

    /**
     * The item count line is always updated, but the price line only once the item's unit price is
     * known; it shows count multiplied by that price.
     */
    fun setTotlaPrice(count: Int) {
        findViewById<TextView>(R.id.tv_order_numbers).text = "共计" + count + "件商品"
        val price = goodBean?.price ?: return
        findViewById<TextView>(R.id.tv_order_total_price).text = "¥" + count * price
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun startRequest() {
        super.startRequest()
        // Fetches the item only when an item number came with the intent.
        if (!TextUtils.isEmpty(goodNo)) {
            mPresenter.add("medicalGoodsNo", goodNo.toString())
                    .get(RetrofitHelper.center::order)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onSuccess(any: Any?) {
        // An item reply fills the views and shows the total for one piece.
        if (any is OrderGoodBean) {
            goodBean = any.data
            findViewById<ImageView>(R.id.img_order_img).loadImg(goodBean?.goodsUrl)
            findViewById<TextView>(R.id.tv_order_name).text = goodBean?.title
            findViewById<TextView>(R.id.tv_order_price).text = "¥ " + goodBean?.price
            findViewById<TextView>(R.id.tv_order_ins).text = goodBean?.organizationEntity?.organizationName
            setTotlaPrice(1)
        }
        // The preorder reply carries the order number in data, passed on as "order_no"; finish
        // removes the form so going back skips it.
        if (any is GoodStatusBean) {
            goodStatusBean = any
            val bundle = Bundle().apply { putString("order_no",goodStatusBean?.data) }
            val intent = Intent(this,OrderDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            finish()
        }
    }

}
