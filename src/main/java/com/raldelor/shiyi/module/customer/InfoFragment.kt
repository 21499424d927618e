/*
 * Shows one customer's details in five list sections, filled from the expenseCalendars,
 * drawRecords, bespeakRecords, cusExperienceCards and groupExpenseCalendars lists of an InfoBean,
 * plus two counters. The customer's userNo goes from the instance factory into the fragment
 * arguments, then into initData, then into the request that getData posts through the presenter
 * along with the shared domain name. When the presenter hands an InfoBean to onSuccess, each list
 * goes to its lazily built adapter, and each adapter shows at most three rows. Each section swaps
 * an empty-state layout with its list, and its "all" label opens InfoDetActivity with a numeric
 * userType that names the section.
 */
package com.raldelor.shiyi.module.customer

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.customer.InfoBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.loadRoundImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_cus_info.view.*

class InfoFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    // Customer number copied from the arguments by initData. getData and all five click listeners
    // read it, so initData has to run before startRequest or any tap.
    private var userNo: String? = null

    companion object{
        /**
         * Builds the fragment with userNo stored in its arguments under "userNo", the key initData
         * reads back. Arguments are kept when Android recreates the fragment, so the number
         * survives that too.
         */
        fun instance(userNo: String) : InfoFragment {
            val fragment = InfoFragment()
            val bundle = Bundle()
            bundle.putString("userNo", userNo)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Gives a new QuickPresenter; getData uses it to collect request parameters and post them.
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    // Sets up the five lists the same way. Each has a vertical LinearLayoutManager, nested
    // scrolling turned off, a spacing decoration and one of the lazy adapters, which is created
    // here on first access. Only the sales list gets 2dp spacing; the others get 1dp.
    override fun initView() {
        super.initView()
        // view!! assumes the layout from getLayoutRes has already been inflated when initView
        // runs.
        val mSaleView: RecyclerView = view!!.findViewById(R.id.recy_cus_sales)
        // Fixed size is declared because adapter changes never resize the list box itself.
        mSaleView.setHasFixedSize(true)
        mSaleView.isNestedScrollingEnabled = false
        mSaleView.layoutManager = LinearLayoutManager(activity)
        // dip2px turns the dp spacing into pixels for this screen; false is passed to
        // SpacesItemDecoration as given.
        mSaleView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(
            mSaleView.context, 2f), false))
        mSaleView.adapter = saleAdapter

        val mLuckyView: RecyclerView = view!!.findViewById(R.id.recy_cus_lucky)
        mLuckyView.setHasFixedSize(true)
        mLuckyView.isNestedScrollingEnabled = false
        mLuckyView.layoutManager = LinearLayoutManager(activity)
        mLuckyView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(
            mLuckyView.context, 1f), false))
        mLuckyView.adapter = luckyAdapter

        val mApplyView: RecyclerView = view!!.findViewById(R.id.recy_cus_apply)
        mApplyView.setHasFixedSize(true)
        mApplyView.isNestedScrollingEnabled = false
        mApplyView.layoutManager = LinearLayoutManager(activity)
        mApplyView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(
            mApplyView.context, 1f), false))
        mApplyView.adapter = subAdapter

        val mExpView: RecyclerView = view!!.findViewById(R.id.recy_cus_exp)
        mExpView.setHasFixedSize(true)
        mExpView.isNestedScrollingEnabled = false
        mExpView.layoutManager = LinearLayoutManager(activity)
        mExpView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(
            mExpView.context, 1f), false))
        mExpView.adapter = expAdapter

        val mGroupView: RecyclerView = view!!.findViewById(R.id.recy_cus_group)
        mGroupView.setHasFixedSize(true)
        mGroupView.isNestedScrollingEnabled = false
        mGroupView.layoutManager = LinearLayoutManager(activity)
        mGroupView.addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(
            mGroupView.context, 1f), false))
        mGroupView.adapter = groupAdapter

    }

    // Reads userNo back from the arguments set by instance. If the fragment was built without
    // them, userNo stays null. savedInstanceState is not used.
    override fun initData(savedInstanceState: Bundle?) {
        val data = arguments
        userNo = data?.getString("userNo")
    }

    // Wires each section's "all" label to InfoDetActivity. The bundle holds the customer's userNo
    // and a userType: 1 for sales, 2 for lucky, 3 for apply, 4 for experience cards and 5 for
    // group. InfoDetActivity has to read the same keys.
    override fun setListener() {
        super.setListener()
        view!!.tv_cus_sales_all.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("userType", 1)
            bundle.putString("userNo",userNo)
            val intent = Intent(activity, InfoDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        view!!.tv_cus_lucky_all.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("userType", 2)
            bundle.putString("userNo",userNo)
            val intent = Intent(activity, InfoDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        view!!.tv_cus_apply_all.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("userType", 3)
            bundle.putString("userNo",userNo)
            val intent = Intent(activity, InfoDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        view!!.tv_cus_exp_all.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("userType", 4)
            bundle.putString("userNo",userNo)
            val intent = Intent(activity, InfoDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        view!!.tv_cus_group_all.setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("userType", 5)
            bundle.putString("userNo",userNo)
            val intent = Intent(activity, InfoDetActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    // Sends the request after the base class's own start work; its result comes back through
    // onSuccess.
    override fun startRequest() {
        super.startRequest()
        getData()
    }

    // Posts cusUserNo and domainName to RetrofitHelper.center::findClientInfo. The chained add
    // calls build up the presenter's parameters before post sends them.
    private fun getData(){
        mPresenter.add("cusUserNo", userNo.toString())
            .add("domainName", CommonVariable.domainName).post(RetrofitHelper.center::findClientInfo)
    }

    override fun onSuccess(any: Any?) {
        // Any result that is not an InfoBean is ignored, so the screen keeps what it already
        // shows.
        if (any is InfoBean ){
            // integral and consumptionCunt are written as text with toString.
            view!!.tv_cus_info_inter.text = any.integral.toString()
            view!!.tv_cus_info_number.text = any.consumptionCunt.toString()
            val sData = any.expenseCalendars
            // A non-empty list hides lin_sales_no, shows the list and replaces the adapter's data.
            // An empty list does the reverse and leaves the adapter's old data in place.
            if (sData!!.isNotEmpty()){
                view!!.lin_sales_no.setVisible(false)
                view!!.recy_cus_sales.setVisible(true)
                saleAdapter.setNewData(sData)
                saleAdapter.notifyDataSetChanged()
            }else{
                view!!.lin_sales_no.setVisible(true)
                view!!.recy_cus_sales.setVisible(false)
            }

            // The "all" label and its view_cus_sales companion are revealed only when three or
            // more entries exist, which is the adapters' display cap. For example, 5 entries show
            // 3 rows plus the label, and 2 entries show 2 rows without it. No branch hides them
            // again.
            if (sData.size >= 3){
                view!!.view_cus_sales.setVisible(true)
                view!!.tv_cus_sales_all.setVisible(true)
            }

            // Same show-or-empty pattern for drawRecords, except that the threshold only reveals
            // the label and not a companion view.
            val lData = any.drawRecords
            if (lData!!.size > 0){
                view!!.lin_lucky_no.setVisible(false)
                view!!.recy_cus_lucky.setVisible(true)
                luckyAdapter.setNewData(lData)
                luckyAdapter.notifyDataSetChanged()
            }else{
                view!!.lin_lucky_no.setVisible(true)
                view!!.recy_cus_lucky.setVisible(false)
            }

            if (lData.size >= 3){
                view!!.tv_cus_lucky_all.setVisible(true)
            }

            // bespeakRecords follow the same pattern with the apply views and subAdapter.
            val aData = any.bespeakRecords
            if (aData!!.size > 0){
                view!!.lin_apply_no.setVisible(false)
                view!!.recy_cus_apply.setVisible(true)
                subAdapter.setNewData(aData)
                subAdapter.notifyDataSetChanged()
            }else{
                view!!.lin_apply_no.setVisible(true)
                view!!.recy_cus_apply.setVisible(false)
            }

            if (aData.size >= 3){
                view!!.tv_cus_apply_all.setVisible(true)
            }

            // cusExperienceCards follow the same pattern with the exp views and expAdapter.
            val eData = any.cusExperienceCards
            if (eData!!.size > 0){
                view!!.lin_exp_no.setVisible(false)
                view!!.recy_cus_exp.setVisible(true)
                expAdapter.setNewData(eData)
                expAdapter.notifyDataSetChanged()
            }else{
                view!!.lin_exp_no.setVisible(true)
                view!!.recy_cus_exp.setVisible(false)
            }

            if (eData.size >= 3){
                view!!.tv_cus_exp_all.setVisible(true)
            }

            // groupExpenseCalendars follow the same pattern with the group views and groupAdapter.
            val gData = any.groupExpenseCalendars
            if (gData!!.isNotEmpty()){
                view!!.lin_group_no.setVisible(false)
                view!!.recy_cus_group.setVisible(true)
                groupAdapter.setNewData(gData)
                groupAdapter.notifyDataSetChanged()
            }else{
                view!!.lin_group_no.setVisible(true)
                view!!.recy_cus_group.setVisible(false)
            }

            if (gData.size >= 3){
                view!!.tv_cus_group_all.setVisible(true)
            }
        }
    }

    // Built on first access, which is in initView, so onSuccess can call setNewData on the same
    // instance the RecyclerView holds. Binds order number, pay time, image, title and two money
    // amounts, each with a 元 suffix.
    private val saleAdapter by lazy {
        object : BaseQuickAdapter<InfoBean.shopData, BaseViewHolder>(R.layout.item_cus_info_sale) {
            override fun convert(helper: BaseViewHolder?, item: InfoBean.shopData?) {
                helper?.run {
                    setText(R.id.item_order_number, item?.goodsOrderNo)
                    // The time row is written only when payTime is present; otherwise the view
                    // keeps its current text.
                    if (item?.payTime != null){
                        setText(R.id.item_order_time, TimeUtil.parseDateTime(item.payTime!!, 2))
                    }

                    val img = getView<ImageView>(R.id.item_order_img)
                    img.loadRoundImg(item?.goodsUrl,6f)

                    setText(R.id.item_order_title, item?.title)
                    setText(R.id.item_order_sub_money, "${item?.money}元")
                    setText(R.id.item_order_bal_money, "${item?.hosMoney?:null}元")
                }
            }

            /**
             * Replaces the adapter's own count with the data size capped at three. For example, 7
             * items give 3 rows and 1 item gives 1 row. The full list stays in data, and the "all"
             * label leads to InfoDetActivity for the rest.
             */
            override fun getItemCount(): Int {
                return if (data.size < 3) data.size else 3
            }
        }
    }

    // Draw-record rows show an icon, title, createTime and a status label. F, T and E each map to
    // a different label; only F is colored red_commodity, and the other two use dark2_gray.
    private val luckyAdapter by lazy {
        object : BaseQuickAdapter<InfoBean.luckyData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoBean.luckyData?) {
                helper?.apply {
                    val img = getView<ImageView>(R.id.item_lucky_img)
                    img.loadRoundImg(item?.iconUrl,6f)
                    setText(R.id.item_lucky_title, item?.title)
                    if (item?.createTime != null) {
                        setText(R.id.item_lucky_time, TimeUtil.parseDateTime(item.createTime!!, 2))
                    }
                    // Status values other than F, T and E leave the status view's text and color
                    // as they were.
                    if (item?.status == "F"){
                        setText(R.id.item_lucky_status, "未领取")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.red_commodity))
                    }else if (item?.status == "T"){
                        setText(R.id.item_lucky_status, "已领取")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if (item?.status == "E"){
                        setText(R.id.item_lucky_status, "已过期")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }
                }
            }

            override fun getItemCount(): Int {
                return if (data.size < 3) data.size else 3
            }
        }
    }

    // Bespeak rows reuse the item_cus_info_lucky layout but fill only the image, title and
    // bespeakTime, never the status view.
    private val subAdapter by lazy {
        object : BaseQuickAdapter<InfoBean.applyData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoBean.applyData?) {
                helper?.run {
                    val img = getView<ImageView>(R.id.item_lucky_img)
                    img.loadRoundImg(item?.url,6f)
                    setText(R.id.item_lucky_title, item?.title)
                    if (item?.bespeakTime != null){
                        setText(R.id.item_lucky_time, TimeUtil.parseDateTime(item.bespeakTime!!, 2))
                    }
                }
            }

            override fun getItemCount(): Int {
                return if (data.size < 3) data.size else 3
            }
        }
    }

    // Experience-card rows also use item_cus_info_lucky and show receiveTime in the time slot.
    private val expAdapter by lazy {
        object : BaseQuickAdapter<InfoBean.expData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoBean.expData?) {
                helper?.apply {
                    val img = getView<ImageView>(R.id.item_lucky_img)
                    img.loadRoundImg(item?.goodsUrl,6f)
                    setText(R.id.item_lucky_title, item?.title)
                    if (item?.receiveTime != null){
                        setText(R.id.item_lucky_time, TimeUtil.parseDateTime(item.receiveTime!!, 2))
                    }
                    // Six status codes, F, T, L, Y, G and Z, each get their own label. Only L is
                    // colored red_commodity; every other code uses dark2_gray. Any other code
                    // leaves the status view unchanged.
                    if (item?.status == "F"){
                        setText(R.id.item_lucky_status, "未领取")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if (item?.status == "T"){
                        setText(R.id.item_lucky_status, "已核销")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if (item?.status == "L"){
                        setText(R.id.item_lucky_status, "未核销")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.red_commodity))
                    }else if (item?.status == "Y"){
                        setText(R.id.item_lucky_status, "未生效")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if (item?.status == "G"){
                        setText(R.id.item_lucky_status, "已过期")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }else if (item?.status == "Z"){
                        setText(R.id.item_lucky_status, "作废")
                        setTextColor(R.id.item_lucky_status, resources.getColor(R.color.dark2_gray))
                    }
                }
            }

            override fun getItemCount(): Int {
                return if (data.size < 3) data.size else 3
            }
        }
    }
    // Group rows use item_cus_info_lucky with goodsUrl, title and payTime, capped at three like
    // the other sections.
    private val groupAdapter by lazy {
        object : BaseQuickAdapter<InfoBean.groupData, BaseViewHolder>(R.layout.item_cus_info_lucky) {
            override fun convert(helper: BaseViewHolder?, item: InfoBean.groupData?) {
                helper?.run {
                    val img = getView<ImageView>(R.id.item_lucky_img)
                    img.loadRoundImg(item?.goodsUrl,6f)
                    setText(R.id.item_lucky_title, item?.title)
                    if (item?.payTime != null){
                        setText(R.id.item_lucky_time, TimeUtil.parseDateTime(item.payTime!!, 2))
                    }
                }
            }

            override fun getItemCount(): Int {
                return if (data.size < 3) data.size else 3
            }
        }
    }

    // The layout whose synthetic view ids (tv_cus_*, lin_*_no, recy_cus_*) the methods above reach
    // through view!!.
    override fun getLayoutRes() = R.layout.fragment_cus_info
}
