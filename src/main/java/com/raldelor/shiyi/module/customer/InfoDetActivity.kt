/*
 * Shows a paged list of one customer's records of a single kind, picked by the userType read from
 * the intent: values 1 to 5 select the sale, lucky, apply, exp and group endpoints, beans and
 * adapters. The first load and each pull-to-refresh go through getData, whose reply reaches
 * onSuccess; onSuccess installs the matching adapter, replaces its list and sets the toolbar
 * title. Load-more sends its own request with a callback that appends the next page to the adapter
 * already shown and advances mCurrentPage. Both paths share mCurrentPage and the refresh layout's
 * no-more-data state, and both rely on userNo and userType having been read in initData before the
 * first request.
 */
package com.raldelor.shiyi.module.customer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.customer.InfoApplyBean
import com.raldelor.shiyi.bean.customer.InfoExpBean
import com.raldelor.shiyi.bean.customer.InfoGroupBean
import com.raldelor.shiyi.bean.customer.InfoLuckyBean
import com.raldelor.shiyi.bean.customer.InfoSaleBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.loadRoundImg
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.activity_info_det.*

class InfoDetActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    // Binds a sale row. The order header and both money titles are made visible on every bind, and
    // each amount is shown as the raw number followed by 元.
    private val saleAdapter by lazy {
        object : BaseQuickAdapter<InfoSaleBean.oData.listData, BaseViewHolder>(R.layout.item_cus_info_sale) {
            override fun convert(helper: BaseViewHolder?, item: InfoSaleBean.oData.listData?) {
                helper?.apply {
                    getView<LinearLayout>(R.id.lin_item_order_top).visibility = View.VISIBLE
                    setBackgroundColor(R.id.item_order_content, resources.getColor(R.color.cus_order_bg))
                    setText(R.id.item_order_number, item?.goodsOrderNo)
                    // The time is set only when payTime is non-null; otherwise the time view is
                    // not touched for this bind.
                    item?.payTime?.apply { setText(R.id.item_order_time, TimeUtil.parseDateTime(this, 2)) }
                    getView<ImageView>(R.id.item_order_img).loadRoundImg(item?.goodsUrl, 6f)
                    setText(R.id.item_order_title, item?.title)
                    setText(R.id.item_order_sub_money, "${item?.money}元")
                    setText(R.id.item_order_bal_money, "${item?.hosMoney}元")
                    getView<TextView>(R.id.item_order_sub_title).visibility = View.VISIBLE
                    getView<TextView>(R.id.item_order_bal_title).visibility = View.VISIBLE
                }
            }
        }
    }

    // Binds a lucky row with its image, title and createTime. The apply, exp and group adapters
    // reuse this same item layout and its view ids.
    private val luckyAdapter by lazy {
        object : BaseQuickAdapter<InfoLuckyBean.oData.listData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoLuckyBean.oData.listData?) {
                helper?.apply {
                    getView<ImageView>(R.id.item_lucky_img).loadRoundImg(item?.iconUrl, 6f)
                    setText(R.id.item_lucky_title, item?.title)
                    item?.createTime?.apply { setText(R.id.item_lucky_time, TimeUtil.parseDateTime(this, 2)) }
                }
            }
        }
    }

    // Uses the lucky layout; here the image comes from url and the time from bespeakTime.
    private val applyAdapter by lazy {
        object : BaseQuickAdapter<InfoApplyBean.oData.listData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoApplyBean.oData.listData?) {
                helper?.apply {
                    getView<ImageView>(R.id.item_lucky_img).loadRoundImg(item?.url, 6f)
                    setText(R.id.item_lucky_title, item?.title)
                    item?.bespeakTime?.apply { setText(R.id.item_lucky_time, TimeUtil.parseDateTime(this, 2)) }
                }
            }
        }
    }

    // Uses the lucky layout with receiveTime as the time, and adds a status label.
    private val expAdapter by lazy {
        object : BaseQuickAdapter<InfoExpBean.oData.listData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoExpBean.oData.listData?) {
                helper?.apply {
                    getView<ImageView>(R.id.item_lucky_img).loadRoundImg(item?.goodsUrl, 6f)
                    setText(R.id.item_lucky_title, item?.title)
                    item?.receiveTime?.apply { setText(R.id.item_lucky_time, TimeUtil.parseDateTime(this, 2)) }
                    // Each of the six status codes F, T, L, Y, G and Z sets its own label. Only L
                    // is drawn in red_commodity and the rest in dark2_gray. Any other code, or a
                    // null item, leaves the status view untouched.
                    if(item?.status == "F"){
                        setText(R.id.item_lucky_status,"未领取")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if(item?.status == "T"){
                        setText(R.id.item_lucky_status,"已核销")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if(item?.status == "L"){
                        setText(R.id.item_lucky_status,"未核销")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.red_commodity))
                    }else if(item?.status == "Y"){
                        setText(R.id.item_lucky_status,"未生效")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if(item?.status == "G"){
                        setText(R.id.item_lucky_status,"已过期")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if(item?.status == "Z"){
                        setText(R.id.item_lucky_status,"作废")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }
                }
            }
        }
    }

    // Uses the lucky layout with goodsUrl and payTime, and also writes the title and the two
    // amounts to the item_order ids that the sale layout uses.
    private val groupAdapter by lazy {
        object : BaseQuickAdapter<InfoGroupBean.oData.listData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoGroupBean.oData.listData?) {
                helper?.apply {
                    getView<ImageView>(R.id.item_lucky_img).loadRoundImg(item?.goodsUrl, 6f)
                    setText(R.id.item_lucky_title, item?.title)
                    item?.payTime?.apply { setText(R.id.item_lucky_time, TimeUtil.parseDateTime(this, 2)) }
                    setText(R.id.item_order_title, item?.title)
                    setText(R.id.item_order_sub_money, "${item?.money}元")
                    setText(R.id.item_order_bal_money, "${item?.hosMoney}元")
                }
            }
        }
    }

    // Customer number sent as cusUserNo on every request; it is read from the intent extras in
    // initData.
    private var userNo: String? = null

    // Selects the record kind, 1 to 5. Every request sends it as type, and the branches in
    // getData, the load-more listener and onSuccess all switch on it. A value outside 1 to 5 adds
    // parameters but posts no request.
    private var userType = 1

    // Last page loaded into the list. It starts at 1, is reset to 1 by a refresh, and rises by one
    // per successful load-more. After two successful load-mores it is 3, so the next load-more
    // asks for page 4.
    var mCurrentPage = 1

    // Set from each load-more reply. A missing flag counts as the last page, which ends load-more.
    private var isLastPage = true

    override fun initPresenter() = QuickPresenter()

    override fun initView() {
        super.initView()
        // 设置刷新
        refresh_info_det.setEnableAutoLoadMore(true)
        // Pull-to-refresh restarts from page 1 through the listener set in setListener.
        refresh_info_det.setEnableRefresh(true)
        recy_info_det.setHasFixedSize(true)
        recy_info_det.layoutManager = LinearLayoutManager(this)
        // 1dp converted to pixels for the spacing between items.
        val spaceDecoration = DisplayUtil.dip2px(recy_info_det.context, 1f)
        recy_info_det.addItemDecoration(SpacesItemDecoration(spaceDecoration, false))
    }

    override fun initData(savedInstanceState: Bundle?) {
        // userNo stays null if the extra is absent.
        userNo = intent?.extras?.getString("userNo")
        // Throws if the intent carries no extras at all. If extras exist but lack userType, getInt
        // returns 0, which matches no branch, so nothing is requested.
        userType = intent?.extras!!.getInt("userType")
    }

    override fun setListener() {
        super.setListener()
        // The page is reset before getData runs, so the request asks for page 1 and its reply
        // replaces the whole list in onSuccess.
        refresh_info_det.setOnRefreshListener {
            mCurrentPage = 1
            getData()
        }
        refresh_info_det.setOnLoadMoreListener {
            // The page after the last one loaded is asked for, so the first load-more asks for
            // page 2; the counter advances once that page arrives. A refresh resets it to 1.
            mPresenter.add("cusUserNo",userNo.toString())
                .add("page", mCurrentPage + 1)
                .add("limit", 20)
                .add("type",userType)
                .add("domainName", CommonVariable.domainName)
            // Each branch posts to the endpoint for the current type and acts only on a reply of
            // that type's bean. Any other reply is ignored, and the load-more indicator is not
            // finished here.
            if(userType == 1){
                mPresenter.post(RetrofitHelper.center::findClientDetSale) {
                    if (it is InfoSaleBean) {
                        // The counter moves only after a reply of the expected bean type. A failed
                        // request leaves it on the same page, so the next load-more asks for that
                        // page again.
                        mCurrentPage++
                        isLastPage = it.o?.isLastPage ?: true
                        // A missing "o" object or list is handled below as an empty list.
                        val listData = it.o?.list
                        if(listData != null && listData.isNotEmpty()){
                            // Appends to the adapter's own data list in place, then hands the same
                            // list back through setNewData, so rows loaded earlier stay in the
                            // list.
                            val dataListNew = saleAdapter.data
                            dataListNew.addAll(listData)
                            saleAdapter.setNewData(dataListNew)
                            // On a non-empty last page, load-more ends. Otherwise the indicator
                            // stops and more pages stay available.
                            if (isLastPage) {
                                refresh_info_det.finishLoadMoreWithNoMoreData()
                            } else {
                                refresh_info_det.finishLoadMore()
                            }
                        }else{
                            // An empty or missing page also ends load-more, even when the reply
                            // said it was not the last page.
                            refresh_info_det.finishLoadMoreWithNoMoreData()
                        }
                        saleAdapter.notifyDataSetChanged()
                    }
                }
            }else if(userType == 2){
                mPresenter.post(RetrofitHelper.center::findClientDetLucky) {
                    if (it is InfoLuckyBean) {
                        mCurrentPage++
                        isLastPage = it.o?.isLastPage ?: true
                        val listData = it.o?.list
                        if(listData != null && listData.isNotEmpty()){
                            val dataListNew = luckyAdapter.data
                            dataListNew.addAll(listData)
                            luckyAdapter.setNewData(dataListNew)
                            if (isLastPage) {
                                refresh_info_det.finishLoadMoreWithNoMoreData()
                            } else {
                                refresh_info_det.finishLoadMore()
                            }
                        }else{
                            refresh_info_det.finishLoadMoreWithNoMoreData()
                        }
                        luckyAdapter.notifyDataSetChanged()
                    }
                }
            }else if(userType == 3){
                mPresenter.post(RetrofitHelper.center::findClientDetApply) {
                    if (it is InfoApplyBean) {
                        mCurrentPage++
                        isLastPage = it.o?.isLastPage ?: true
                        val listData = it.o?.list
                        if(listData != null && listData.isNotEmpty()){
                            val dataListNew = applyAdapter.data
                            dataListNew.addAll(listData)
                            applyAdapter.setNewData(dataListNew)
                            if (isLastPage) {
                                refresh_info_det.finishLoadMoreWithNoMoreData()
                            } else {
                                refresh_info_det.finishLoadMore()
                            }
                        }else{
                            refresh_info_det.finishLoadMoreWithNoMoreData()
                        }
                        applyAdapter.notifyDataSetChanged()
                    }
                }
            }else if(userType == 4){
                mPresenter.post(RetrofitHelper.center::findClientDetExp) {
                    if (it is InfoExpBean) {
                        mCurrentPage++
                        isLastPage = it.o?.isLastPage ?: true
                        val listData = it.o?.list
                        if(listData != null && listData.isNotEmpty()){
                            val dataListNew = expAdapter.data
                            dataListNew.addAll(listData)
                            expAdapter.setNewData(dataListNew)
                            if (isLastPage) {
                                refresh_info_det.finishLoadMoreWithNoMoreData()
                            } else {
                                refresh_info_det.finishLoadMore()
                            }
                        }else{
                            refresh_info_det.finishLoadMoreWithNoMoreData()
                        }
                        expAdapter.notifyDataSetChanged()
                    }
                }
            }else if(userType == 5){
                mPresenter.post(RetrofitHelper.center::findClientDetGroup) {
                    if (it is InfoGroupBean) {
                        mCurrentPage++
                        isLastPage = it.o?.isLastPage ?: true
                        val listData = it.o?.list
                        if(listData != null && listData.isNotEmpty()){
                            val dataListNew = groupAdapter.data
                            dataListNew.addAll(listData)
                            groupAdapter.setNewData(dataListNew)
                            if (isLastPage) {
                                refresh_info_det.finishLoadMoreWithNoMoreData()
                            } else {
                                refresh_info_det.finishLoadMore()
                            }
                        }else{
                            refresh_info_det.finishLoadMoreWithNoMoreData()
                        }
                        groupAdapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    // The first load takes the same path as a refresh, starting at page 1.
    override fun startRequest() {
        super.startRequest()
        getData()
    }

    // Builds the request parameters on the presenter, with page set to mCurrentPage and a page
    // size of 20. It then posts to the endpoint for userType without a callback, so the reply
    // reaches onSuccess.
    private fun getData() {
        mPresenter.add("cusUserNo",userNo.toString())
                .add("page", mCurrentPage)
                .add("limit", 20)
                .add("type",userType)
                .add("domainName", CommonVariable.domainName)
        if(userType == 1){
            mPresenter.post(RetrofitHelper.center::findClientDetSale)
        }else if(userType == 2){
            mPresenter.post(RetrofitHelper.center::findClientDetLucky)
        }else if(userType == 3){
            mPresenter.post(RetrofitHelper.center::findClientDetApply)
        }else if(userType == 4){
            mPresenter.post(RetrofitHelper.center::findClientDetExp)
        }else if(userType == 5){
            mPresenter.post(RetrofitHelper.center::findClientDetGroup)
        }
    }

    // Each response replaces the whole list for its type. setNoMoreData(false) re-enables
    // load-more after an earlier empty page had disabled it.
    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        // Both indicators are finished because the failed request may have been either a refresh
        // or a load-more.
        super.onFailed(errorMsg, errorCode)
        refresh_info_det.finishRefresh()
        refresh_info_det.finishLoadMore()
    }

    override fun onSuccess(any: Any?) {
        refresh_info_det.finishRefresh()
        refresh_info_det.setNoMoreData(false)
        // The adapter is chosen by the reply's bean class, not by userType, and is installed on
        // the list on every reply. Each lazy adapter is created the first time its branch runs.
        if(any is InfoSaleBean){
            recy_info_det.adapter = saleAdapter
            saleAdapter.setNewData(any.o?.list)
            saleAdapter.notifyDataSetChanged()
        }else if(any is InfoLuckyBean){
            recy_info_det.adapter = luckyAdapter
            luckyAdapter.setNewData(any.o?.list)
            luckyAdapter.notifyDataSetChanged()
        }else if(any is InfoApplyBean){
            recy_info_det.adapter = applyAdapter
            applyAdapter.setNewData(any.o?.list)
            applyAdapter.notifyDataSetChanged()
        }else if(any is InfoExpBean){
            recy_info_det.adapter = expAdapter
            expAdapter.setNewData(any.o?.list)
            expAdapter.notifyDataSetChanged()
        }else if(any is InfoGroupBean){
            recy_info_det.adapter = groupAdapter
            groupAdapter.setNewData(any.o?.list)
            groupAdapter.notifyDataSetChanged()
        }
        // The toolbar title is set from userType after each successful reply. The view is looked
        // up by id, so nothing happens if the layout has no tv_toolbar_title.
        if(userType == 1){
            findViewById<TextView>(R.id.tv_toolbar_title)?.text = "销售记录"
        }else if(userType == 2){
            findViewById<TextView>(R.id.tv_toolbar_title)?.text = "抽奖记录"
        }else if(userType == 3){
            findViewById<TextView>(R.id.tv_toolbar_title)?.text = "预约报名记录"
        }else if(userType == 4){
            findViewById<TextView>(R.id.tv_toolbar_title)?.text = "体验卡记录"
        }else if(userType == 5){
            findViewById<TextView>(R.id.tv_toolbar_title)?.text = "团购记录"
        }
    }

    // Layout that supplies the refresh_info_det and recy_info_det views used throughout this
    // activity.
    override fun getLayoutRes() = R.layout.activity_info_det
}
