/*
 * Shows one store item's details and lets the user start an order for it. The item number comes
 * from the launching intent and is sent through the presenter when the screen starts, and again on
 * each resume after the first successful load. onSuccess fills the header image, image list,
 * title, price and stock from the response and stores the detail in mBean. The buy button's
 * handler reads mBean, so taps do nothing until a response has arrived.
 */
package com.raldelor.shiyi.module.store

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.store.CommodityBean
import com.raldelor.shiyi.module.store.Order.OrderGoodActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.ItemDecoration

class CommodityActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Set once in initData and sent with every detail request.
     */
    private var goodNo: String? = null
    private var mBean: CommodityBean.DataBean? = null
    /**
     * Stays true until the first CommodityBean is handled, so onResume does not send a second
     * request while the one from startRequest is still pending. After that, each return to the
     * screen reloads the detail, for example after coming back from the order screen.
     */
    private var isFirstData = true

    inner class ImageAdapter(val list: MutableList<CommodityBean.DataBean.GoodsHeadEntityListBean>)
        : BaseQuickAdapter<CommodityBean.DataBean.GoodsHeadEntityListBean, BaseViewHolder>(R.layout.store_details_img_item, list) {
        override fun convert(helper: BaseViewHolder?, item: CommodityBean.DataBean.GoodsHeadEntityListBean?) {
            helper?.apply {
                this.getView<ImageView>(R.id.img_details_img).loadImg(item?.url)
            }
        }

    }

    private val mImgData = ArrayList<CommodityBean.DataBean.GoodsHeadEntityListBean>()
    /**
     * Created lazily on its first use in initData and bound to mImgData, which onSuccess clears
     * and refills.
     */
    private val imgAdapter by lazy { ImageAdapter(mImgData) }

    override fun getLayoutRes(): Int = R.layout.store_commodity_activity

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty string, so goodNo.toString() never sends the text
        // "null".
        goodNo = intent?.extras?.getString("GoodsCategoryNo") ?: ""
        findViewById<RecyclerView>(R.id.recy_goods_img).apply {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(this@CommodityActivity)
            addItemDecoration(ItemDecoration(DisplayUtil.dip2px(0f)))
            adapter = imgAdapter
        }
    }
    override fun setListener() {
        super.setListener()
        findViewById<Button>(R.id.btn_buy).setOnClickListener {
            // Ignores taps until the detail has loaded and assumes stock is set; the sold-out toast
            // covers zero or negative stock.
            if (mBean == null) return@setOnClickListener
            if (mBean?.stock!! > 0) {
                val bundle = Bundle()
                // The order screen receives the item number under the key good_no.
                bundle.putString("good_no", mBean?.medicalGoodsNo)
                val intent = Intent(this@CommodityActivity, OrderGoodActivity::class.java)
                intent.putExtras(bundle)
                startActivity(intent)
            }else{
                ToastUtil.showToast("商品已售罄")
            }


        }
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun startRequest() {
        super.startRequest()
        getData(goodNo.toString())
    }

    override fun onResume() {
        super.onResume()
        if (!isFirstData){
            getData(goodNo.toString())
        }
    }
    private fun getData(no:String){
        // Sends the item number as medicalGoodsNo to the goodsdetail call. A CommodityBean result
        // is handled in onSuccess.
        mPresenter.add("medicalGoodsNo",no).get(RetrofitHelper.center::goodsdetail)

    }
    @SuppressLint("SetTextI18n")
    override fun onSuccess(any: Any?) {
        if (any is CommodityBean) {
            mBean = any.data
            // Used as the header height to make the image square: a 1080 px wide screen gives a
            // 1080 px tall header.
            var photoImageWidth:Int = DisplayUtil.getScreenWidth(this@CommodityActivity)

            findViewById<ImageView>(R.id.img_top).apply {
                layoutParams.height = photoImageWidth
            }.apply {
                loadImg(mBean?.goodsUrl)
            }
            // A reload on resume replaces the previous images instead of appending to them
            this.mImgData.clear()
            // Requires goodsHeadEntityList to be non-null, or this line throws.
            this.mImgData.addAll(mBean!!.goodsHeadEntityList!!)
            imgAdapter.notifyDataSetChanged()

            findViewById<TextView>(R.id.tv_store_name).text = mBean?.title
            findViewById<TextView>(R.id.tv_price).text = "¥ ${mBean?.price}"

            // Stock of zero or less greys the buy button and relabels it as sold out. The click
            // handler still checks stock separately on each tap.
            if (mBean?.stock!! > 0){
                findViewById<TextView>(R.id.tv_sell_count).text = "库存${mBean?.stock ?: 0}"
            }else{

                findViewById<Button>(R.id.btn_buy).setBackgroundColor(resources.getColor(R.color.dark2_gray))
                findViewById<Button>(R.id.btn_buy).text = "已售罄"
                findViewById<TextView>(R.id.tv_sell_count).text = "库存0"
            }
            // Set only after the whole response has been applied, so only a handled success turns
            // on reloading in onResume.
            isFirstData = false
        }
    }
}
