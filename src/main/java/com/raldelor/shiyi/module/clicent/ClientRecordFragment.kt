/*
 * Shows one customer's record (cusUserNo) and lets it be edited in place. lazyLoad posts the
 * request, and onSuccess keeps the answer in mBean and fills the views read-only through setUI;
 * the right title button first switches to edit mode and then, once the phone number passes, hands
 * over to UpdateRecordClickListener. Each tag field sets mSortType, loads its tags into mData and
 * opens a single-choice list or a four-column grid; a pick lands in mChoice or mChoiceList, and
 * setTypeContent copies it to the view and to mBean.o by mSortType. Place comes from a cached
 * CityPicker popup fed by city.json, which is read on a background thread, and the intention part
 * comes back from IntentionPartActivity.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.citylib.CityPicker
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.bean.client.filtrate.UserInfoRecordBean
import com.raldelor.shiyi.module.clicent.filtrate.IntentionPartActivity
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.MatcherUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.restEconomicPower
import com.raldelor.shiyi.utils.restSex
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration

/**
 * 客情记录: the customer's profile inside ReportActivity, the fragment twin of
 * customer/InfoRecordActivity on the same layout. The popups and the save are wired through the
 * helpers of this package, which read and write the members below.
 */
@SuppressLint("ValidFragment")
class ClientRecordFragment(val cusUserNo: String) : BaseMVPFragment<IBaseView, QuickPresenter>(), IBaseView {

    /**
     * The last loaded record; tag picks write their names into its o in place, so they stay until
     * the next load replaces it.
     */
    var mBean: UserInfoRecordBean? = null
    /**
     * Items of the tag popup now open, shared by the list and the grid; their click handlers index
     * it by adapter position.
     */
    val mData: MutableList<FiltrateCommonBean.OBean> = arrayListOf()
    /**
     * Title of the field being picked; setTypeContent and onActivityResult switch on it, so each
     * field sets it before its popup or screen opens.
     */
    var mSortType: String = ""
    /**
     * mChoice holds a single pick's tag name, and mChoiceList holds multiple picks joined by "/".
     */
    var mChoice: String = ""
    var mChoiceList: String = ""
    private var mPopupWindow: PopupWindow? = null
    /**
     * Built on the first place tap and reused after that; set back to null when the city JSON
     * arrives.
     */
    private var mCityPopupWindow: PopupWindow? = null
    private var mCityJson: String = ""
    /**
     * True while the fields are editable; onSuccess turns it off again.
     */
    private var mUserEdt = false

    /** The presenter, for the save listener of this package. */
    val presenter: QuickPresenter
        get() = mPresenter

    override fun getLayoutRes(): Int = R.layout.client_record_fragment

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initView() {
        super.initView()
        view!!.apply {
            findViewById<View>(R.id.include_initial).findViewById<TextView>(R.id.tv_title).text = "基础资料"
            findViewById<View>(R.id.include_details).findViewById<TextView>(R.id.tv_title).text = "详细资料"
            findViewById<View>(R.id.include_ps).findViewById<TextView>(R.id.tv_title).text = "备注"
            findViewById<View>(R.id.rela_top_title).setVisible(true)
            // The back arrow is hidden, and the right-hand title starts as the edit button.
            findViewById<View>(R.id.tv_top_back_img).setVisible(false)
            findViewById<TextView>(R.id.tv_top_title).text = "客户信息"
            findViewById<TextView>(R.id.tv_top_title_right).text = "修改"
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // city.json is read off the main thread; the result is applied on the UI thread, and it is
        // dropped if the fragment has no activity by then.
        Thread {
            val json = getCityData()
            activity?.runOnUiThread {
                mCityJson = json
                // A city popup built before the JSON arrived holds empty wheels, so it is dropped
                // and the next tap rebuilds it with the data.
                mCityPopupWindow = null
            }
        }.start()
    }

    override fun setListener() {
        super.setListener()
        val root = view!!
        val updateListener = UpdateRecordClickListener(this)
        root.findViewById<TextView>(R.id.tv_top_title_right).setOnClickListener {
            // The first tap enables editing; later taps check the phone number and save.
            if (!mUserEdt) {
                setUI(true)
                mUserEdt = true
                root.findViewById<TextView>(R.id.tv_top_title_right).text = "确认修改"
            } else if (isPhoneValid()) {
                updateListener.onClick(it)
            }
        }
        root.findViewById<TextView>(R.id.tv_sex).setOnClickListener(SortTypeClickListener(this))
        root.findViewById<TextView>(R.id.tv_place).setOnClickListener { showPopupWindow() }
        // One date picker is reused; the chosen date goes straight into tv_birthday.
        val datePikerFragment = DatePikerFragment()
        datePikerFragment.onSetExamTime {
            root.findViewById<TextView>(R.id.tv_birthday).text = it
        }
        root.findViewById<TextView>(R.id.tv_birthday).setOnClickListener {
            if (!datePikerFragment.isAdded) {
                datePikerFragment.show(activity?.fragmentManager, "birthday")
                // Running the pending transaction right away makes isAdded true at once, so a
                // quick second tap does not show the dialog twice.
                activity?.fragmentManager?.executePendingTransactions()
            }
        }
        root.findViewById<TextView>(R.id.tv_level).setOnClickListener {
            mSortType = "顾客等级"
            getCommonData("level")
        }
        root.findViewById<TextView>(R.id.tv_status).setOnClickListener {
            mSortType = "顾客状态"
            getCommonData("userStatus")
        }
        root.findViewById<TextView>(R.id.tv_job).setOnClickListener {
            mSortType = "顾客职业"
            getCommonData("professional")
        }
        root.findViewById<TextView>(R.id.tv_mentality).setOnClickListener {
            mSortType = "求美心理"
            getCommonData("demandReason")
        }
        root.findViewById<TextView>(R.id.tv_intention).setOnClickListener {
            mSortType = "意向部位"
            val intent = Intent(activity, IntentionPartActivity::class.java)
            intent.putExtras(Bundle().apply { putString("type", "intentionPart") })
            // Request code 1 is the one onActivityResult accepts.
            startActivityForResult(intent, 1)
        }
        root.findViewById<TextView>(R.id.tv_expense_habit).setOnClickListener {
            mSortType = "消费习惯"
            getCommonData("spendHabits")
        }
        root.findViewById<TextView>(R.id.tv_expense_attention).setOnClickListener {
            mSortType = "消费关注"
            // false opens the multi-choice grid instead of the single list.
            getCommonData("spendAttention", false)
        }
        root.findViewById<TextView>(R.id.tv_economics_power).setOnClickListener {
            mSortType = "经济实力"
            // Economic power uses four fixed options and no request.
            mData.clear()
            listOf("高收入", "中等收入", "低收入", "无").forEach {
                mData.add(FiltrateCommonBean.OBean().apply { tagName = it })
            }
            showPopupWindowSingle()
        }
        // Single choice: only the tapped item ends up checked, and its name becomes mChoice and is
        // written out before the popup closes.
        mCommonListAdapter.setOnItemClickListener { _, _, position ->
            mData.forEachIndexed { index, oBean ->
                oBean.onChecked = index == position
            }
            mChoice = mData[position].tagName ?: ""
            setTypeContent()
            mPopupWindow?.dismiss()
        }
        mCommonGridAdapter.setOnItemClickListener { _, _, position ->
            val bean = mData[position]
            bean.onChecked = !bean.onChecked
            // Joins the checked names in list order; for example, A and C checked out of A, B, C
            // give "A/C". Nothing is written to the view here.
            mChoiceList = mData.filter { it.onChecked }.joinToString("/") { it.tagName ?: "" }
            mCommonGridAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Loads the record; the save listener calls it again after a successful save.
     */
    public override fun lazyLoad() {
        super.lazyLoad()
        // The customer number goes in as the cusUserNo parameter of the record request.
        mPresenter.add("cusUserNo", cusUserNo).post(UserInfoRecordRequest(RetrofitHelper.center))
    }

    override fun onSuccess(any: Any?) {
        // Other results are ignored; a record returns the screen to read mode with the button
        // reading 修改.
        if (any is UserInfoRecordBean) {
            mBean = any
            mUserEdt = false
            view?.findViewById<TextView>(R.id.tv_top_title_right)?.text = "修改"
            setUI()
        }
    }

    /**
     * An empty number passes; otherwise it needs 11 digits, the phone pattern and no 144 prefix.
     */
    private fun isPhoneValid(): Boolean {
        // For example, "1381234567" fails on its length of 10 and "14412345678" fails on its
        // prefix, each with a toast.
        if (phoneNo.isNotEmpty() && (phoneNo.length < 11 || !MatcherUtil.isPhone(phoneNo) || phoneNo.substring(0, 3) == "144")) {
            ToastUtil.showToast("电话号码格式错误")
            return false
        }
        return true
    }

    private fun getCommonData(type: String, isSingle: Boolean = true) {
        // Only a FiltrateCommonBean answer opens a popup; a null o opens it empty.
        mPresenter.add("tagType", type).get(TagConfigsRequest(RetrofitHelper.center), {
            if (it is FiltrateCommonBean) {
                mData.clear()
                mData.addAll(it.o ?: emptyList())
                if (isSingle) showPopupWindowSingle() else showCommonPopupWindow()
            }
        })
    }

    /**
     * Both adapters are made on first use, in setListener, so the click listeners set there live
     * on the same instances the popups show.
     */
    private val mCommonListAdapter: BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> by lazy {
        CommonListAdapterProvider(this)()
    }

    private val mCommonGridAdapter: BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> by lazy {
        CommonGridAdapterProvider(this)()
    }

    private fun getCityData(): String {
        return try {
            // A missing activity or any read error gives "", which CityPicker.setJsonData turns
            // into empty wheels.
            activity?.assets?.open("city.json")?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setUI(isEdit: Boolean = false) {
        // Without a view it does nothing; a null record leaves every field empty.
        val root = view ?: return
        val record = mBean?.o
        root.findViewById<TextView>(R.id.tv_weChat_nickName).text = record?.nickName
        root.findViewById<EditText>(R.id.edt_name).setText(record?.name)
        root.findViewById<TextView>(R.id.tv_sex).text = record?.sex?.restSex()
        // Shown as "province-city" only when city is set, which is the form getPlace splits again.
        root.findViewById<TextView>(R.id.tv_place).text = if (!record?.city.isNullOrEmpty()) "${record?.province}-${record?.city}" else ""
        root.findViewById<EditText>(R.id.edt_phone).setText(record?.phoneNo)
        // An empty birthday leaves tv_birthday as it was rather than clearing it.
        if (!record?.birthday.isNullOrEmpty()) {
            root.findViewById<TextView>(R.id.tv_birthday).text = TimeUtil.parseDateTime(record?.birthday?.toLong() ?: 0L, 2)
        }
        root.findViewById<EditText>(R.id.edt_report).setText(record?.customerRemarks ?: "")
        root.findViewById<TextView>(R.id.tv_level).text = record?.levelCn ?: ""
        root.findViewById<TextView>(R.id.tv_status).text = record?.userStatusCn ?: ""
        root.findViewById<TextView>(R.id.tv_job).text = record?.professionalCn ?: ""
        root.findViewById<TextView>(R.id.tv_mentality).text = record?.demandReasonCn ?: ""
        root.findViewById<TextView>(R.id.tv_economics_power).text = record?.economicPower?.restEconomicPower() ?: ""
        root.findViewById<TextView>(R.id.tv_intention).text = record?.intentionPartCn ?: ""
        root.findViewById<TextView>(R.id.tv_expense_habit).text = record?.spendHabitsCn ?: ""
        root.findViewById<TextView>(R.id.tv_expense_attention).text = record?.spendAttentionCn ?: ""
        // Every field follows isEdit: in read mode all are disabled with the hint 暂无数据, and in
        // edit mode text inputs hint 请输入 and pickers hint 请选择.
        listOf(R.id.edt_name, R.id.edt_phone, R.id.edt_report, R.id.tv_sex, R.id.tv_place, R.id.tv_birthday,
                R.id.tv_level, R.id.tv_status, R.id.tv_job, R.id.tv_mentality, R.id.tv_economics_power,
                R.id.tv_intention, R.id.tv_expense_habit, R.id.tv_expense_attention).forEach {
            root.findViewById<TextView>(it).apply {
                hint = if (!isEdit) "暂无数据" else if (this is EditText) "请输入" else "请选择"
                isEnabled = isEdit
            }
        }
    }

    private fun showPopupWindowSingle() {
        val myLayout = activity?.getQuickLayoutInflater(R.layout.filtrate_common_list_layout_single) ?: return
        myLayout.findViewById<TextView>(R.id.tv_title).text = mSortType
        myLayout.findViewById<RecyclerView>(R.id.filtrate_RecyclerView).apply {
            setHasFixedSize(true)
            setBackgroundColor(getQuickColor(R.color.bg_gray))
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(context, 0.5f)))
            adapter = mCommonListAdapter
        }
        // Width 1 means full width and the default height 0 means content height; the screen
        // behind dims to 0.7 while the window shows. A new window is made on each open and kept so
        // the item click can dismiss it.
        mPopupWindow = CommonPopupWindow.Builder(activity)
                .setView_2(myLayout)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener(SingleChoicePopupBinder(this))
                .create()
        mPopupWindow?.showAtLocation(activity?.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    private fun showCommonPopupWindow() {
        val myLayout = activity?.getQuickLayoutInflater(R.layout.filtrate_common_list_layout) ?: return
        myLayout.findViewById<RecyclerView>(R.id.filtrate_RecyclerView).apply {
            setHasFixedSize(true)
            setBackgroundColor(Color.WHITE)
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(SpacesItemDecoration(4, DisplayUtil.dip2px(context, 1f)))
            adapter = mCommonGridAdapter
        }
        // The grid popup is built anew on each open and is not kept in a field.
        CommonPopupWindow.Builder(activity)
                .setView_2(myLayout)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener(CommonPopupInitializer(this))
                .create()
                .showAtLocation(activity?.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    private fun showPopupWindow() {
        // If the JSON has not arrived yet, this builds the popup with "" and so with empty wheels,
        // until initData clears the cache.
        if (mCityPopupWindow == null) {
            val cityView = LayoutInflater.from(activity).inflate(R.layout.layout_city_picker, null)
            cityView.findViewById<CityPicker>(R.id.ly_cityPicker).setJsonData(mCityJson)
            mCityPopupWindow = CommonPopupWindow.Builder(activity)
                    .setView_2(cityView)
                    .setWidthAndHeight(1, 0)
                    .setBackGroundAlpha(0.7f)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOutsideTouchable(true)
                    .setOnChildListener(CityPickerBinder(this))
                    .create()
        }
        mCityPopupWindow?.showAtLocation(activity?.findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 将选中的标签写入对应的字段
     */
    fun setTypeContent() {
        val root = view ?: return
        // 意向部位 has no case here; its result is written in onActivityResult.
        when (mSortType) {
            "求美心理" -> {
                root.findViewById<TextView>(R.id.tv_mentality).text = mChoice
                mBean?.o?.demandReasonCn = mChoice
            }
            "消费习惯" -> {
                root.findViewById<TextView>(R.id.tv_expense_habit).text = mChoice
                mBean?.o?.spendHabitsCn = mChoice
            }
            "消费关注" -> {
                // This is the only multi-choice field, so it takes mChoiceList rather than
                // mChoice.
                root.findViewById<TextView>(R.id.tv_expense_attention).text = mChoiceList
                mBean?.o?.spendAttentionCn = mChoiceList
            }
            "经济实力" -> {
                root.findViewById<TextView>(R.id.tv_economics_power).text = mChoice
                // The stored value goes through restEconomicPower, as setUI does when it shows
                // economicPower.
                mBean?.o?.economicPower = mChoice.restEconomicPower()
            }
            "顾客状态" -> {
                root.findViewById<TextView>(R.id.tv_status).text = mChoice
                mBean?.o?.userStatusCn = mChoice
            }
            "顾客等级" -> {
                root.findViewById<TextView>(R.id.tv_level).text = mChoice
                mBean?.o?.levelCn = mChoice
            }
            "顾客职业" -> {
                root.findViewById<TextView>(R.id.tv_job).text = mChoice
                mBean?.o?.professionalCn = mChoice
            }
        }
    }

    /**
     * These getters read the current text for the save and need the view to exist.
     */
    val name: String
        get() = view!!.findViewById<EditText>(R.id.edt_name).text.toString().trim()

    /**
     * The shown sex text goes back through restSex, the same function setUI uses to show it.
     */
    val sex: String
        get() = view!!.findViewById<TextView>(R.id.tv_sex).text.toString().trim().restSex()

    /**
     * Filled by getPlace.
     */
    var getProvince: String = ""
    var getCity: String = ""

    /**
     * Splits the "province-city" text of tv_place into getProvince and getCity.
     */
    fun getPlace(): Boolean {
        // For example, "A-B" sets A and B and returns true; an empty text splits into one part and
        // returns false; "A-B-C" keeps A and B.
        val city = view!!.findViewById<TextView>(R.id.tv_place).text.toString().trim().split("-")
        if (city.size < 2) return false
        getProvince = city[0]
        getCity = city[1]
        return true
    }

    val birthday: String
        get() = view!!.findViewById<TextView>(R.id.tv_birthday).text.toString().trim()

    val phoneNo: String
        get() = view!!.findViewById<EditText>(R.id.edt_phone).text.toString().trim()

    val customerRemarks: String
        get() = view!!.findViewById<EditText>(R.id.edt_report).text.toString().trim()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            // A result without the "data" list is ignored.
            val items = data?.extras?.getSerializable("data") as ArrayList<FiltrateCommonBean.OBean>? ?: return
            mChoiceList = items.joinToString("/") { it.tagName ?: "" }
            // The joined names reach the view and mBean only while the intention part is the field
            // being picked.
            if (mSortType == "意向部位") {
                view?.findViewById<TextView>(R.id.tv_intention)?.text = mChoiceList
                mBean?.o?.intentionPartCn = mChoiceList
            }
        }
    }
}
