/*
 * Shows one user's contact list at a given connection depth, with loading from cache and then the
 * network, depth and attribute filtering, and three sort orders. startRequest shows the
 * ClientHelper cache on its first call, then posts a request whose reply reaches onSuccess, which
 * replaces mData, refreshes the cache and calls onFiltrate. onFiltrate is the single route to the
 * screen: it copies mData through getFiltrateData's depth filter, drops entries failing
 * mFiltrateBean, sorts by mSortType and hands the result to the adapter, so mData keeps the
 * unfiltered list. Tier chips, sort options and the filter screen's result only change state and
 * then call onFiltrate. An EventBus message naming this class makes the next onResume reload.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.MessageEvent
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.client.ClientListBean.OneConnectionsBean
import com.raldelor.shiyi.bean.client.RelationNetWorkBean
import com.raldelor.shiyi.bean.client.filtrate.FiltrateBean
import com.raldelor.shiyi.db.helper.ClientHelper
import com.raldelor.shiyi.module.clicent.filtrate.FiltrateActivity
import com.raldelor.shiyi.module.clicent.util.PinyinComparator
import com.raldelor.shiyi.module.clicent.util.PinyinUtils
import com.raldelor.shiyi.module.clicent.util.TitleItemDecoration
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickDrawable
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.getVisible
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.restEconomicPower
import com.raldelor.shiyi.utils.restSex
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SideBar
import com.raldelor.shiyi.widget.SpacesItemDecoration

import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Request results arrive through the IBaseView callbacks onSuccess and onFailed, driven by the
 * QuickPresenter built in initPresenter.
 */
class ClientFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    /**
     * Connection depth sent with both requests and used as the cache key. The default 1 holds only
     * when the fragment has no arguments; with arguments, initData reads "userNode" and falls back
     * to 0.
     */
    private var userNode = 1                                        //待查询的人脉结点
    /**
     * Empty when no user is logged in; initData overwrites it from the arguments.
     */
    private var cusUserNo = CommonVariable.user?.userNo ?: ""         //待查询的人脉id

    /**
     * Null means no attribute filter. It is set only from the filter screen's result in
     * onActivityResult, and both onFiltrate and changeMenuColor test it for null.
     */
    private var mFiltrateBean: FiltrateBean? = null         //筛选条件

    /**
     * Sent as cousType in the list request and to search; its emptiness is the boolean half of the
     * cache key in startRequest and onSuccess.
     */
    private var mCousType = ""                              //人脉类型，默认为空

    /**
     * Its text is rewritten with the number of shown entries by onAdapterCommonNotify and reset to
     * zero in onSuccess.
     */
    private var mFooterView: TextView? = null                //总人脉个数

    /**
     * Kept so onFiltrate can remove the previous decoration before adding a new one; without that,
     * each name sort would stack another set of group headers. Null while sorting by time or by
     * count.
     */
    private var mItemDecoration: RecyclerView.ItemDecoration? = null    //当前存在的分组控件
    private var mLinearLayoutManager: LinearLayoutManager? = null       //listView控制器

    /**
     * Changed only by onSortIsVisible, which also shows the letter side bar only for value 0.
     */
    private var mSortType = 0                               // 0按名称排列，1按添加时间排列 2按子人脉个数排列

    /**
     * Read from the arguments; it hides the analyze button, changes when the relation bar shows,
     * and routes row taps to the report screen.
     */
    private var isOrg = false                                      //判断是否是机构成员

    /**
     * One chip of the depth filter: index 0 to 5 selects depth index + 1, and index 6 selects
     * depth 7 and above (see getFiltrateData). checked flips on each tap.
     */
    class TierBean(val content: String, val index: Int, var checked: Boolean = false)

    /**
     * Full unfiltered list from the cache or the network. The adapter starts out bound to it, but
     * onFiltrate's setNewData swaps in a filtered copy, so after the first pass the adapter data
     * and mData are different lists.
     */
    private val mData: MutableList<OneConnectionsBean> = mutableListOf()

    private val mAdapter by lazy {
        object : BaseQuickAdapter<OneConnectionsBean, BaseViewHolder>(R.layout.client_item, mData) {

            override fun convert(helper: BaseViewHolder?, item: OneConnectionsBean?) {
                helper?.run {
                    val integer = item?.subConnectionsCount
                    // getUserNodeStr here is the entry's own method, not this fragment's private
                    // one.
                    setText(R.id.tv_client_level, "${item?.getUserNodeStr()}度人脉      子人脉：$integer")
                    // Shows "nickname(name)" when a real name exists, else the nickname alone.
                    if (!TextUtils.isEmpty(item?.name)) {
                        setText(R.id.tv_nick_name, "${item?.nickName}(${item?.name})")
                    } else {
                        setText(R.id.tv_nick_name, item?.nickName)
                    }
                    getView<ImageView>(R.id.img_head).loadImg(item?.headimgurl)
                    if (item?.getImportant()!!) {
                        getView<TextView>(R.id.tv_important).setVisible(true)
                    } else {
                        getView<TextView>(R.id.tv_important).setVisible(false, true)
                    }
                    // Tapping the row's whole layout drills into the next depth: a new
                    // ClientActivity gets this entry's userNo and a depth one higher when
                    // subConnectionsCount is zero or more. For example, a depth-2 entry with 5
                    // sub-connections opens depth 3.
                    getView<ViewGroup>(R.id.ly_all_view).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("userNode", if (item!!.subConnectionsCount >= 0) item.userNode + 1 else item.userNode)
                        bundle.putString("cusUserNo", item.userNo)
                        bundle.putBoolean("isOrg", isOrg)
                        startActivity(Intent(activity, ClientActivity::class.java).apply { putExtras(bundle) })
                    }
                }
            }
        }
    }

    private val mTierData: MutableList<TierBean> = mutableListOf()

    /**
     * Checked chips get the hollow background with blue text, unchecked ones the filled background
     * with dark text; the style only changes when the tap handler calls notifyDataSetChanged.
     */
    private val mTierAdapter by lazy {
        object : BaseQuickAdapter<TierBean, BaseViewHolder>(R.layout.client_top_menu_tier_item, mTierData) {

            override fun convert(helper: BaseViewHolder?, item: TierBean?) {
                helper?.run {
                    val menuTierView = getView<TextView>(R.id.tv_content)
                    menuTierView.text = item?.content

                    val isChecked: Boolean = item?.checked!!
                    if (isChecked) {
                        menuTierView.background = getQuickDrawable(R.drawable.shape_bg_gray_light_hollow_50)
                        menuTierView.setTextColor(getQuickColor(R.color.blue))
                    } else {
                        menuTierView.background = getQuickDrawable(R.drawable.shape_bg_gray_light_50)
                        menuTierView.setTextColor(getQuickColor(R.color.font_dark))
                    }
                }
            }
        }
    }

    override fun getLayoutRes() = R.layout.client_fragment

    override fun initView() {
        super.initView()
        // Registered here and unregistered in onDestroy; onEnvent receives events only in between.
        EventBus.getDefault().register(this)

        requireView().apply {
            val statusBarView: View = findViewById(R.id.v_status_bar)
            val params = statusBarView.layoutParams
            // Sizes the spacer view to the system status bar height; initData hides it on nested
            // depths.
            params.height = DisplayUtil.getStatusHeight(this@ClientFragment.context?.applicationContext!!)

            val footerViewParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dip2px(BaseApplication.getInstance(), 30f)
            )
            mFooterView = TextView(activity).apply {
                layoutParams = footerViewParams
                gravity = Gravity.CENTER
                setBackgroundColor(getQuickColor(R.color.gray))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                setTextColor(getQuickColor(R.color.font_dark))
                text = "0位人脉"
            }
            // The footer belongs to the adapter, so it scrolls as the last row after the entries.
            mAdapter.setFooterView(mFooterView)

            mLinearLayoutManager = LinearLayoutManager(this@ClientFragment.context?.applicationContext)
            findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
                setHasFixedSize(true)
                layoutManager = mLinearLayoutManager
                addItemDecoration(DividerItemDecoration(context?.applicationContext, DividerItemDecoration.VERTICAL))
                adapter = mAdapter
            }

            // Seven chips in fixed order; each index is what getFiltrateData compares against
            // userNode - 1.
            mTierData.add(TierBean("一度人脉", 0))
            mTierData.add(TierBean("二度人脉", 1))
            mTierData.add(TierBean("三度人脉", 2))
            mTierData.add(TierBean("四度人脉", 3))
            mTierData.add(TierBean("五度人脉", 4))
            mTierData.add(TierBean("六度人脉", 5))
            mTierData.add(TierBean("七度以上", 6))

            findViewById<RecyclerView>(R.id.tier_recyclerView).apply {
                setHasFixedSize(true)

                // Four chips per row, so the seven chips fill two rows.
                layoutManager = GridLayoutManager(this@ClientFragment.context, 4)
                addItemDecoration(SpacesItemDecoration(4, DisplayUtil.dip2px(this@ClientFragment.context!!, 1f), true))
                adapter = mTierAdapter
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        // The relation bar starts hidden and is only shown for nested depths below.
        requireView().findViewById<LinearLayout>(R.id.ly_relative_network).setVisible(false)
        arguments?.apply {
            // Default 0 here, unlike the field's 1; with 0 the block below is skipped and the page
            // acts as the top level.
            userNode = getInt("userNode", 0)
            cusUserNo = getString("cusUserNo") ?: CommonVariable.user?.userNo!!
            isOrg = getBoolean("isOrg", false)
            requireView().findViewById<Button>(R.id.btn_analyze).setVisible(!isOrg)
            // A positive depth hides the status bar spacer and requests the relation network of
            // cusUserNo, which setRelativeData draws. Organisation members see the bar only from
            // depth 2; others see it at every positive depth.
            if (userNode > 0) {
                requireView().findViewById<View>(R.id.v_status_bar).setVisible(false)
                if (isOrg) {
                    requireView().findViewById<LinearLayout>(R.id.ly_relative_network).setVisible(userNode > 1)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.ly_relative_network).setVisible(true)
                }
                mPresenter.add("cusUserNo", cusUserNo)
                        .post(RetrofitHelper.center::queryNetWork, {
                            if (it is RelationNetWorkBean) {
                                setRelativeData(it.o)
                            }
                        })
            }
        }
    }

    /**
     * Maps depths 1 to 9 to Chinese numerals; any other value, including 0 and 10, yields 零.
     */
    private fun getUserNodeStr(): String {
        return when (userNode) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> "零"
        }
    }

    /**
     * 设置人脉网络反显
     */
    private fun setRelativeData(list: List<RelationNetWorkBean.OBean>?) {
        // Cleared first so a repeated reply does not append a second chain; a null or empty list
        // leaves the bar empty.
        requireView().findViewById<LinearLayout>(R.id.ly_relative).removeAllViews()
        if (list.isNullOrEmpty()) return
        // Built from the last element to the first, so the list is shown reversed, and the
        // connecting line is hidden on the first view added. With three entries, views for indexes
        // 2, 1 and 0 are added, and only index 2 has no line.
        for (i in list.lastIndex downTo 0) {
            val bean = list[i]
            val view = activity?.getQuickLayoutInflater(R.layout.layout_client_relative)
            view?.run {
                findViewById<View>(R.id.relative_line).setVisible(i != list.lastIndex)
                // Real name wins, then nickname, then an empty label.
                findViewById<TextView>(R.id.relative_tv_name).text = bean.name ?: bean.nickname ?: ""
                findViewById<ImageView>(R.id.relative_img_head).loadImg(bean.headimgurl)
            }
            requireView().findViewById<LinearLayout>(R.id.ly_relative).addView(view)
        }
    }

    /**
     * Linear scan of the adapter's current filtered and sorted data for the first entry whose
     * upper-cased first letter has the given character code; returns -1 when none does. Section 66
     * ('B') matches the first entry whose letters start with b or B.
     */
    private fun getPositionForSection(section: Int): Int {
        val data = mAdapter.data
        for (i in 0 until data.size) {
            val letters = data[i].letters!!
            val firstChar = letters.toUpperCase()[0]
            if (firstChar.toInt() == section) {
                return i
            }
        }

        return -1
    }

    override fun setListener() {
        super.setListener()
        requireView().apply {
            // The back arrow shows only from depth 2 upward; finishing the host activity returns
            // to the previous depth.
            findViewById<ImageView>(R.id.img_back).setVisible(userNode > 1)
            findViewById<ImageView>(R.id.img_back).setOnClickListener {
                activity?.finish()
            }

            // Pull to refresh reruns the full cache-and-network load; onSuccess or onFailed ends
            // the refresh animation.
            findViewById<SmartRefreshLayout>(R.id.ly_SmartRefreshLayout).setOnRefreshListener {
                startRequest()
            }
            findViewById<SideBar>(R.id.sidebar).setOnTouchingLetterChangedListener(object : SideBar.OnChooseLetterChangedListener {
                override fun onChooseLetter(value: String?) {
                    // The chosen letter's character code is the section; an offset of 0 puts the
                    // matching entry at the top of the list.
                    val position = getPositionForSection((value ?: "")[0].toInt())
                    mLinearLayoutManager?.scrollToPositionWithOffset(position, 0)
                }

                override fun onNoChooseLetter() {}
            })
            // position indexes mAdapter.data, the filtered list, not mData.
            mAdapter.setOnItemClickListener { _, _, position ->
                val bean = mAdapter.data[position]
                // An organisation member's row opens the customer report, where marking as
                // important and chat are off; other rows open the customer detail.
                if (isOrg) {
                    startActivity(Intent(activity, ReportActivity::class.java).putExtras(Bundle().apply {
                        putParcelable(ReportActivity.USER_INFO, bean)
                        putBoolean("isOrg", isOrg)
                    }))
                    return@setOnItemClickListener
                }
                // The detail screen gets a UserBean built from this entry's nickname, userNo and
                // avatar, plus its userNo and sub-connection count as separate extras.
                val userBean = com.raldelor.shiyi.bean.customer.UserBean()
                userBean.nickName = bean?.nickName
                userBean.userNo = bean?.userNo
                userBean.headimgurl = bean?.headimgurl
                // Request code 0; onActivityResult only reacts to 666, so this screen's result
                // changes nothing here.
                startActivityForResult(Intent(activity, CustomerDetActivity::class.java).apply {
                    val bundle = Bundle()
                    bundle.putString("userNo", bean?.userNo)
                    bundle.putInt("subCount", bean?.subConnectionsCount!!)
                    bundle.putSerializable("userBean", userBean)
                    putExtras(bundle)
                }, 0)
            }

            // Toggling a chip only restyles it; the list is refiltered when the submit button
            // calls onFiltrate.
            mTierAdapter.setOnItemClickListener { _, _, position ->
                val bean = mTierData[position]
                bean.checked = !bean.checked
                mTierAdapter.notifyDataSetChanged()
            }

            findViewById<Button>(R.id.btn_tier_submit).setOnClickListener {
                findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(false)
                onFiltrate()
            }

            //分析
            findViewById<Button>(R.id.btn_analyze).setOnClickListener {
                startActivity(Intent(activity, QuickAnalyzeActivity::class.java))
            }

            //搜索
            findViewById<ImageView>(R.id.tv_search).setOnClickListener {
                // Search gets the same depth, user and cousType that this list uses.
                val bundle = Bundle()
                bundle.putInt("userNode", userNode)
                bundle.putString("cusUserNo", cusUserNo)
                bundle.putString("cousType", mCousType)
                startActivity(Intent(activity, SearchActivity::class.java).apply { putExtras(bundle) })
            }

            // Tapping the sort tab while its panel is open closes the menu; otherwise the shared
            // menu opens with the sort panel shown and the tier panel hidden. The tier tab below
            // mirrors this.
            findViewById<LinearLayout>(R.id.ly_sort).setOnClickListener {
                if (findViewById<LinearLayout>(R.id.ly_menu_show_view).getVisible()
                        && findViewById<View>(R.id.include_sort).getVisible()
                ) {
                    findViewById<View>(R.id.include_sort).setVisible(false)
                    findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(false)
                } else {
                    findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(true)
                    findViewById<View>(R.id.include_sort).setVisible(true)
                    findViewById<View>(R.id.include_tier).setVisible(false)
                }
            }
            // Each option applies its sort type at once, closing the menu and refiltering.
            findViewById<LinearLayout>(R.id.ly_sort_name).setOnClickListener { onSortIsVisible(0) }
            findViewById<LinearLayout>(R.id.ly_sort_time).setOnClickListener { onSortIsVisible(1) }
            findViewById<LinearLayout>(R.id.ly_sort_data).setOnClickListener { onSortIsVisible(2) }

            findViewById<LinearLayout>(R.id.ly_tier).setOnClickListener {
                if (findViewById<LinearLayout>(R.id.ly_menu_show_view).getVisible()
                        && findViewById<View>(R.id.include_tier).getVisible()
                ) {
                    findViewById<View>(R.id.include_tier).setVisible(false)
                    findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(false)
                } else {
                    findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(true)
                    findViewById<View>(R.id.include_sort).setVisible(false)
                    findViewById<View>(R.id.include_tier).setVisible(true)
                }
            }

            //筛选
            findViewById<LinearLayout>(R.id.ly_filtrate).setOnClickListener {
                val bundle = Bundle()
                if (mFiltrateBean != null) {
                    bundle.putSerializable("filtrate", mFiltrateBean)
                }
                // 666 must match the code handled in onActivityResult. The current filter is
                // passed so the filter screen can show it.
                // Qualified: inside requireView().apply the bare call would be the View's own
                // startActivityForResult, whose result never reaches this fragment.
                this@ClientFragment.startActivityForResult(Intent(activity, FiltrateActivity::class.java).apply { putExtras(bundle) }, 666)
                findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(false)
            }

            //遮罩层
            findViewById<View>(R.id.v_mask).setOnClickListener {
                findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(false)
            }
        }
    }

    /**
     * 通过筛选获取未分组的人脉集合，不可排序
     */
    private fun getFiltrateData(): ArrayList<OneConnectionsBean> {
        // Works on a copy, so mData keeps every entry for later passes.
        val list = ArrayList<OneConnectionsBean>()
        list.addAll(mData)
        val cousTypeInts = ArrayList<Int>()
        val checkedList = mTierData.filter { it.checked }
        checkedList.forEach {
            cousTypeInts.add(it.index)
        }
        // Walks backwards so removals never shift entries not yet visited, and removes nothing
        // when no chip is checked. An entry stays if any checked index equals userNode - 1, or if
        // index 6 is checked and userNode is 7 or more. Checking 二度人脉 and 七度以上 keeps depths 2, 7,
        // 8 and so on, and drops depth 3.
        localLoop@ for (i in list.lastIndex downTo 0) {
            val bean = list[i]
            if (cousTypeInts.isNotEmpty()) {
                for (type in cousTypeInts) {
                    if (type == 6 && bean.userNode >= type + 1) continue@localLoop
                    if (bean.userNode == type + 1) continue@localLoop
                }
                list.remove(bean)
            }
        }
        return list
    }

    /**
     * @param position 排序方式，取值同 mSortType
     */
    private fun onSortIsVisible(position: Int = 0) {
        // Closes the menu, records the sort type, shows the letter side bar only for the name sort
        // and highlights the chosen option, then reapplies filtering and sorting.
        requireView().findViewById<LinearLayout>(R.id.ly_menu_show_view).setVisible(false)
        mSortType = position
        requireView().apply {
            findViewById<SideBar>(R.id.sidebar).setVisible(mSortType == 0)
            val blueColor = getQuickColor(R.color.blue)
            val drakColor = getQuickColor(R.color.font_dark)
            when (position) {
                0 -> {
                    findViewById<ImageView>(R.id.ly_sort_name_check).setVisible(true)
                    findViewById<ImageView>(R.id.ly_sort_time_check).setVisible(false)
                    findViewById<ImageView>(R.id.ly_sort_data_check).setVisible(false)

                    findViewById<TextView>(R.id.ly_sort_name_tv).setTextColor(blueColor)
                    findViewById<TextView>(R.id.ly_sort_time_tv).setTextColor(drakColor)
                    findViewById<TextView>(R.id.ly_sort_data_tv).setTextColor(drakColor)
                }
                1 -> {
                    findViewById<ImageView>(R.id.ly_sort_name_check).setVisible(false)
                    findViewById<ImageView>(R.id.ly_sort_time_check).setVisible(true)
                    findViewById<ImageView>(R.id.ly_sort_data_check).setVisible(false)

                    findViewById<TextView>(R.id.ly_sort_name_tv).setTextColor(drakColor)
                    findViewById<TextView>(R.id.ly_sort_time_tv).setTextColor(blueColor)
                    findViewById<TextView>(R.id.ly_sort_data_tv).setTextColor(drakColor)
                }
                2 -> {
                    findViewById<ImageView>(R.id.ly_sort_name_check).setVisible(false)
                    findViewById<ImageView>(R.id.ly_sort_time_check).setVisible(false)
                    findViewById<ImageView>(R.id.ly_sort_data_check).setVisible(true)

                    findViewById<TextView>(R.id.ly_sort_name_tv).setTextColor(drakColor)
                    findViewById<TextView>(R.id.ly_sort_time_tv).setTextColor(drakColor)
                    findViewById<TextView>(R.id.ly_sort_data_tv).setTextColor(blueColor)
                }
            }
        }
        onFiltrate()
    }

    /**
     * Highlights the tier tab when at least one chip is checked and the filter tab when
     * mFiltrateBean is set, so each tab shows whether its criteria are in force.
     */
    private fun changeMenuColor(position: Int = 0) {
        val cousTypeInts = ArrayList<Int>()
        val checkedList = mTierData.filter { it.checked }
        checkedList.forEach {
            cousTypeInts.add(it.index)
        }
        val isTier = cousTypeInts.isNotEmpty()
        val isFiltrate = mFiltrateBean != null

        val blueColor = getQuickColor(R.color.blue)
        val drakColor = getQuickColor(R.color.font_dark)
        requireView().apply {
            if (isTier) {
                requireView().findViewById<TextView>(R.id.tv_menu_tier).setTextColor(blueColor)
                findViewById<ImageView>(R.id.ic_menu_tier).setImageResource(R.mipmap.ic_client_tier_true)
            } else {
                requireView().findViewById<TextView>(R.id.tv_menu_tier).setTextColor(drakColor)
                findViewById<ImageView>(R.id.ic_menu_tier).setImageResource(R.mipmap.ic_client_tier_false)
            }
            if (isFiltrate) {
                requireView().findViewById<TextView>(R.id.tv_menu_filtrate).setTextColor(blueColor)
                findViewById<ImageView>(R.id.ic_menu_filtrate).setImageResource(R.mipmap.ic_client_filtrate_true)
            } else {
                requireView().findViewById<TextView>(R.id.tv_menu_filtrate).setTextColor(drakColor)
                findViewById<ImageView>(R.id.ic_menu_filtrate).setImageResource(R.mipmap.ic_client_filtrate_false)
            }
        }
    }

    private var isFirst = true

    override fun startRequest() {
        super.startRequest()
        // The cache key is the depth plus whether cousType is empty.
        val list = ClientHelper.queryById(userNode.toLong(), mCousType.isEmpty())
        // Only the first call that finds a cached list shows it at once and skips the loading
        // dialog; later calls, or a missing cache, show the dialog instead. The request is sent
        // every time, and onSuccess replaces whatever the cache put into mData.
        if (list != null && isFirst) {
            mData.addAll(list)
            notifyAdapter()
            isFirst = false
        } else if (activity != null && activity?.isFinishing == false) {
            showLoadingDialog()
        }
        mPresenter.add("userNode", userNode).add("cousType", mCousType).add("cusUserNo", cusUserNo)
                .post(RetrofitHelper.center::queryOneContactsNew)
    }

    @SuppressLint("SetTextI18n")
    private fun notifyAdapter() {
        // Runs the cached list through PinyinUtils.filledData and PinyinComparator before
        // onFiltrate, which does the same again for the name sort.
        val filterList = PinyinUtils.filledData(mData)
        mData.clear()
        mData.addAll(filterList)
        Collections.sort(mData, PinyinComparator())
        onFiltrate()
    }

    /**
     * A null list only resets the footer to zero and redraws the current data. A list replaces the
     * adapter's data and sets the count, so 12 entries give 12位人脉.
     */
    private fun onAdapterCommonNotify(data: List<OneConnectionsBean>? = null) {
        mFooterView?.text = "${data?.size ?: 0}位人脉"
        if (data != null) {
            mAdapter.setNewData(data)
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * 筛选功能，在网络请求返回和筛选结果返回的地方调用
     */
    private fun onFiltrate() {
        // Recolors the tabs first so they match the state being applied.
        changeMenuColor()
        showLoadingDialog()
        val filtrateData = getFiltrateData()
        // Each attribute that has a value in mFiltrateBean must match, or the entry is dropped;
        // attributes left empty or null are not checked. The loop runs backwards so removeAt(i)
        // leaves unvisited indexes in place, and continue skips the remaining checks once an entry
        // is gone.
        if (mFiltrateBean != null) {
            for (i in filtrateData.lastIndex downTo 0) {
                val bean = filtrateData[i]
                //按人脉等级筛选
                if (!TextUtils.isEmpty(mFiltrateBean?.level) && bean.level ?: "" != mFiltrateBean?.levelNum) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按性别筛选
                if (!TextUtils.isEmpty(mFiltrateBean?.sex) && mFiltrateBean?.sex != bean.sex?.restSex()) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按年龄段筛选
                if (mFiltrateBean?.age != null && bean.age ?: 0 < mFiltrateBean?.age?.start!!) {
                    filtrateData.removeAt(i)
                    continue
                }
                if (mFiltrateBean?.age != null && bean.age ?: 0 > mFiltrateBean?.age?.end!!) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按认证方式筛选
                if (!TextUtils.isEmpty(mFiltrateBean?.userStatus) && bean.userStatus ?: "" != mFiltrateBean?.userStatusNum) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按职业筛选
                if (!TextUtils.isEmpty(mFiltrateBean?.professional) && bean.professional
                        ?: "" != mFiltrateBean?.professionalNum) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按需求原因筛选
                if (!TextUtils.isEmpty(mFiltrateBean?.demandReason) && bean.demandReason ?: "" != mFiltrateBean?.demandReasonNum) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按意向部位筛选：任一选中项与人脉的某个非空部位相同即保留
                if (mFiltrateBean?.intentionParts != null) {
                    if (TextUtils.isEmpty(bean.intentionPart)) {
                        filtrateData.removeAt(i)
                        continue
                    }
                    val list = bean.intentionPart?.split("/")
                    val isMatched = mFiltrateBean?.intentionPartsNum?.any { partStr ->
                        if (null == list) partStr == bean.intentionPart ?: ""
                        else list.any { part -> part.isNotBlank() && partStr == part }
                    } ?: false
                    if (!isMatched) {
                        filtrateData.removeAt(i)
                        continue
                    }
                }
                //按消费习惯筛选
                if (!TextUtils.isEmpty(mFiltrateBean?.spendHabits) && bean.spendHabits ?: "" != mFiltrateBean?.spendHabitsNum) {
                    filtrateData.removeAt(i)
                    continue
                }
                //按消费关注点筛选：任一选中项与人脉的某个非空关注点相同即保留
                if (mFiltrateBean?.spendAttentions != null) {
                    if (TextUtils.isEmpty(bean.spendAttention)) {
                        filtrateData.removeAt(i)
                        continue
                    }
                    val list = bean.spendAttention?.split("/")
                    val isMatched = mFiltrateBean?.spendAttentionsNum?.any { item ->
                        if (null == list) item == bean.spendAttention ?: ""
                        else list.any { str -> str.isNotBlank() && item == str }
                    } ?: false
                    if (!isMatched) {
                        filtrateData.removeAt(i)
                        continue
                    }
                }

                // Last check, so no continue is needed after the removal.
                if (!TextUtils.isEmpty(mFiltrateBean?.economicPower)
                        && bean.economicPower?.restEconomicPower() != mFiltrateBean?.economicPower) {
                    filtrateData.removeAt(i)
                }
            }
        }

        // Sorting runs after filtering, so only surviving entries are ordered; any other sort type
        // keeps the filter order.
        when (mSortType) {
            0 -> {
                val filterDataList = PinyinUtils.filledData(filtrateData)
                filtrateData.clear()
                filtrateData.addAll(filterDataList)
                Collections.sort(filtrateData, PinyinComparator())

                // The old group-header decoration is removed before adding one built over
                // filtrateData, the same list the adapter receives.
                if (null != mItemDecoration)
                    requireView().findViewById<RecyclerView>(R.id.common_RecyclerView).removeItemDecoration(mItemDecoration!!)
                mItemDecoration = TitleItemDecoration(context?.applicationContext!!, filtrateData)
                requireView().findViewById<RecyclerView>(R.id.common_RecyclerView).addItemDecoration(mItemDecoration as TitleItemDecoration)
            }
            // Oldest createTime first; a null time counts as 0 and so sorts to the front. This
            // mode has no group headers.
            1 -> {
                if (null != mItemDecoration)
                    requireView().findViewById<RecyclerView>(R.id.common_RecyclerView).removeItemDecoration(mItemDecoration!!)
                mItemDecoration = null
                filtrateData.sortWith(Comparator { o1, o2 ->
                    when {
                        (o1?.createTime ?: 0L) < (o2?.createTime ?: 0L) -> -1
                        (o1?.createTime ?: 0L) > (o2?.createTime ?: 0L) -> 1
                        else -> 0
                    }
                })
            }
            // Largest subConnectionsCount first: counts 3, 7 and 1 become 7, 3 and 1.
            2 -> {
                if (null != mItemDecoration)
                    requireView().findViewById<RecyclerView>(R.id.common_RecyclerView).removeItemDecoration(mItemDecoration!!)
                mItemDecoration = null
                filtrateData.sortWith(Comparator { o1, o2 ->
                    when {
                        o1.subConnectionsCount < o2.subConnectionsCount -> 1
                        o1.subConnectionsCount > o2.subConnectionsCount -> -1
                        else -> 0
                    }
                })
            }
        }

        onAdapterCommonNotify(filtrateData)
        // The dialog shown at the start is dismissed 200 ms later on the current thread's looper,
        // so it stays visible briefly even when filtering is instant.
        Handler().postDelayed({
            dismissLoadingDialog()
        }, 200)
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    @SuppressLint("SetTextI18n")
    override fun onSuccess(any: Any?) {
        // Ends the refresh, then rebuilds mData from the reply alone; a reply that is not a
        // ClientListBean, or has no oneConnections, leaves the list empty. The same list is
        // written to the cache under the depth and cousType key that startRequest reads.
        requireView().findViewById<SmartRefreshLayout>(R.id.ly_SmartRefreshLayout).finishRefresh()
        mData.clear()
        mFooterView?.text = "0位人脉"
        if (any is ClientListBean && any.oneConnections != null) {
            mData.addAll(any.oneConnections!!)
            ClientHelper.update(any.oneConnections!!.toMutableList(), userNode.toLong(), mCousType.isEmpty())
        }
        onFiltrate()
    }

    /**
     * Empty body, so a showLoading call has no effect here; this fragment shows its own dialog in
     * startRequest and onFiltrate.
     */
    override fun showLoading() {
    }

    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        // finishRefresh(false) ends the pull-to-refresh as failed; mData and the shown list keep
        // what they had.
        requireView().findViewById<SmartRefreshLayout>(R.id.ly_SmartRefreshLayout).finishRefresh(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEnvent(event: MessageEvent) {
        // Only marks a reload when the message is this class's simple name; the reload itself
        // waits for onResume.
        if (event.message == this.javaClass.simpleName) isRefresh = true
    }

    /**
     * Set by onEnvent and cleared after the reload it triggers.
     */
    private var isRefresh = false
    override fun onResume() {
        super.onResume()
        if (isRefresh) {
            startRequest()
            isRefresh = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 666, from the filter screen, is handled. A RESULT_OK reply replaces
        // the filter, and a reply without "filtrate" sets it to null, which turns attribute
        // filtering off.
        when (requestCode) {
            666 -> {
                if (resultCode == Activity.RESULT_OK) {
                    mFiltrateBean = data?.extras?.getSerializable("filtrate") as FiltrateBean?
                    onFiltrate()
                }
            }
        }
    }
}
