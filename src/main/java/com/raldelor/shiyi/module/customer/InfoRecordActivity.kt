/*
 * Shows one customer's record, loaded by the userNo passed in the intent, and lets the user switch
 * it into edit mode and post changes back. The record arrives in onSuccess as mBean, and setUI
 * copies mBean.o into the views. Tag pickers write each choice into both the view and mBean.o,
 * while free-text fields are read from the views when updateInfo posts. Tag options are fetched
 * per type into the shared mData and shown in a single-select list popup or a multi-select grid
 * popup, with mSortType choosing the target field.
 */
package com.raldelor.shiyi.module.customer

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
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
import com.raldelor.shiyi.base.MessageEvent
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.bean.client.filtrate.UserInfoRecordBean
import com.raldelor.shiyi.module.clicent.ClientFragment
import com.raldelor.shiyi.module.clicent.TagConfigsRequest
import com.raldelor.shiyi.module.clicent.UserInfoRecordRequest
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

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader

import org.greenrobot.eventbus.EventBus

/**
 * 客户信息
 */
class InfoRecordActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Read from the intent extras in initData and sent as cusUserNo with both the load request and
     * the update request.
     */
    private var userNo: String? = null
    /**
     * The last record received in onSuccess: setUI reads it, tag pickers edit its o fields in
     * place and updateInfo sends those fields, so picks last only until the next reload replaces
     * it.
     */
    private var mBean: UserInfoRecordBean? = null
    /**
     * Only the single-select popup is kept here, so the list click handler can dismiss it after a
     * pick; the multi-select popup is not stored.
     */
    private var mPopupWindow: PopupWindow? = null
    /**
     * Built on the first place tap and reused after that; it is set back to null when the city
     * JSON finishes loading.
     */
    private var mCityPopupWindow: PopupWindow? = null
    /**
     * Options for the picker that is open now, refilled by getCommonData and by the economic-power
     * handler; both adapters' click handlers use position as an index into this list.
     */
    val mData: MutableList<FiltrateCommonBean.OBean> = arrayListOf()
    /**
     * Empty until the background read in initData finishes, and it stays empty if the asset read
     * fails.
     */
    private var mCityJson: String = ""
    /**
     * Each field's click handler sets this before its picker opens; it becomes the popup header,
     * and setTypeContent and onActivityResult match on it to find the target field.
     */
    var mSortType: String = ""

    override fun getLayoutRes(): Int {
        return R.layout.client_record_fragment
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Tag name of the last single-select pick; it becomes an empty string when that tag name is
     * null.
     */
    var mChoice: String = ""
    /**
     * Multi-select picks joined by "/", e.g. checked tags "A" and "C" give "A/C".
     */
    var mChoiceList: String = ""
    /**
     * getInt yields 0 when the key is absent and the safe call yields null when there are no
     * extras at all; only the value 1 makes startRequest scroll to the bottom.
     */
    private var userToType: Int? = 0
    /**
     * Controls the top-right button: false means the next tap enters edit mode, and any other
     * value means the tap submits.
     */
    private var mUserEdt: Boolean? = false
    override fun initView() {
        super.initView()
        // The three included sections reuse one header layout, so each tv_title is looked up
        // inside its include rather than from the activity root.
        val includeInitial = findViewById<View>(R.id.include_initial)
        val title = includeInitial.findViewById<TextView>(R.id.tv_title)
        title.text = "基础资料"
        val includeDetails = findViewById<View>(R.id.include_details)
        val texttil = includeDetails.findViewById<TextView>(R.id.tv_title)
        texttil.text = "详细资料"
        val ps = findViewById<View>(R.id.include_ps)
        val txttitle = ps.findViewById<TextView>(R.id.tv_title)
        txttitle.text = "备注"
        findViewById<View>(R.id.rela_top_title).setVisible(true)
        findViewById<TextView>(R.id.tv_top_title).text = "客户信息"
        findViewById<TextView>(R.id.tv_top_title_right).setTextColor(resources.getColor(R.color.blue))
        findViewById<TextView>(R.id.tv_top_title_right).text = "修改"

    }

    override fun initData(savedInstanceState: Bundle?) {
        userNo = intent?.extras?.getString("userNo")
        userToType = intent?.extras?.getInt("userToType")
        // Reads the asset off the main thread, then hands the string back on the UI thread, so
        // mCityJson and the popup field are only written there.
        Thread {
            val json = getCityData()
            runOnUiThread {
                mCityJson = json
                // Drops any place popup that was built while the read was still running.
                mCityPopupWindow = null
            }
        }.start()
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_top_back_img).setOnClickListener {
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_top_title_right).setOnClickListener {
            // mUserEdt is nullable, so the else branch covers both true and null: the first tap
            // unlocks the fields through setUI(true), and the next tap submits.
            when (mUserEdt) {
                false -> {
                    setUI(true)
                    mUserEdt = true
                    findViewById<TextView>(R.id.tv_top_title_right).text = "确认修改"
                }
                else -> {
                    updateInfo()
                }
            }

        }
        findViewById<TextView>(R.id.tv_sex).setOnClickListener(SexClickListener(this))
        findViewById<TextView>(R.id.tv_place).setOnClickListener {
            showPopupWindow()
        }

        // One fragment instance serves every tap; its callback writes the chosen date text
        // straight into tv_birthday, and the birthday getter later sends that text unchanged.
        val datePikerFragment = DatePikerFragment()
        datePikerFragment.onSetExamTime {
            findViewById<TextView>(R.id.tv_birthday).text = it
        }
        findViewById<TextView>(R.id.tv_birthday).setOnClickListener {
            if (!datePikerFragment.isAdded) {
                // Commits the show at once, so isAdded is already true on a quick second tap and
                // the dialog is not added twice.
                datePikerFragment.show(fragmentManager, "birthday")
                fragmentManager.executePendingTransactions()
            }
        }
        findViewById<TextView>(R.id.tv_level).setOnClickListener {
            // mSortType is set before the fetch starts because the popup header and setTypeContent
            // read it only after the response arrives.
            mSortType = "顾客等级"
            getCommonData("level")
        }
        findViewById<TextView>(R.id.tv_status).setOnClickListener {
            mSortType = "顾客状态"
            getCommonData("userStatus")
        }
        findViewById<TextView>(R.id.tv_job).setOnClickListener {
            mSortType = "顾客职业"
            getCommonData("professional")
        }
        findViewById<TextView>(R.id.tv_mentality).setOnClickListener {
            mSortType = "求美心理"
            getCommonData("demandReason")
        }
        // Intention parts are picked in another activity; request code 1 is the code
        // onActivityResult checks for.
        findViewById<TextView>(R.id.tv_intention).setOnClickListener {
            mSortType = "意向部位"
            val bundle = Bundle()
            bundle.putString("type", "intentionPart")
            val intent = Intent(this, IntentionPartActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
        findViewById<TextView>(R.id.tv_expense_habit).setOnClickListener {
            mSortType = "消费习惯"
            getCommonData("spendHabits")
        }
        findViewById<TextView>(R.id.tv_expense_attention).setOnClickListener {
            mSortType = "消费关注"
            // Passing false sends this tag type to the multi-select grid popup, so its value is
            // built in mChoiceList rather than mChoice.
            getCommonData("spendAttention", false)
        }
        findViewById<TextView>(R.id.tv_economics_power).setOnClickListener {
            mSortType = "经济实力"
            // Economic power uses a fixed local list of four options instead of a fetch; clearing
            // mData first removes the previous tag list.
            mData.clear()
            val bean = FiltrateCommonBean.OBean()
            bean.tagName = "高收入"
            mData.add(bean)

            val bean1 = FiltrateCommonBean.OBean()
            bean1.tagName = "中等收入"
            mData.add(bean1)

            val bean2 = FiltrateCommonBean.OBean()
            bean2.tagName = "低收入"
            mData.add(bean2)

            val bean3 = FiltrateCommonBean.OBean()
            bean3.tagName = "无"
            mData.add(bean3)

            showPopupWindowSingle()
        }
        // Single-select: only the tapped row ends up checked (tapping position 2 of four leaves
        // rows 0, 1 and 3 unchecked), then setTypeContent writes the pick and the popup closes.
        mCommonListAdapter.setOnItemClickListener { adapter, view, position ->
            mData.forEachIndexed { index, oBean ->
                oBean.onChecked = index == position
            }
            mChoice = mData[position].tagName ?: ""
            setTypeContent()
            mPopupWindow?.dismiss()
        }
        // Multi-select toggles the tapped row and rebuilds mChoiceList from the checked rows in
        // list order; this handler neither writes a field nor closes the popup.
        mCommonGridAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = mData[position]
            bean.onChecked = !bean.onChecked
            val sb = StringBuilder("")
            mData.filter { it.onChecked }
                .forEach {
                    sb.append(it.tagName + "/")
                }
            // Drops the trailing slash, so "A/B/" becomes "A/B"; with nothing checked the string
            // is empty and stays "".
            mChoiceList = sb.toString().trim().let {
                if (it.isNotEmpty()) it.substring(0, it.lastIndex) else ""
            }
            mCommonGridAdapter.notifyDataSetChanged()
        }
    }

    override fun startRequest() {
        super.startRequest()
        getInfoData()
        // post defers the scroll until the view has been laid out, so fullScroll works with the
        // real content height; it does not wait for the record request to finish.
        findViewById<NestedScrollView>(R.id.ly_parent).post {
            if (userToType == 1) {
                findViewById<NestedScrollView>(R.id.ly_parent).fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    //修改用户信息
    private fun updateInfo() {
        // The phone checks run only when the field is non-empty; an empty number skips them and is
        // sent as "".
        if (!phoneNo.isNullOrEmpty()) {
            // Lengths below 11 are rejected before MatcherUtil runs, which also guarantees that
            // substring(0, 3) below has three characters.
            if (phoneNo.length < 11) {
                ToastUtil.showToast("电话号码格式错误")
                return
            }
            if (!MatcherUtil.isPhone(phoneNo)) {
                ToastUtil.showToast("电话号码格式错误")
                return
            }
            // A number that passes both checks is still rejected when its first three digits read
            // as 144.
            when (phoneNo.substring(0, 3).toInt()) {
                144 -> {
                    ToastUtil.showToast("电话号码格式错误")
                    return
                }
            }
        }
        // The Boolean result is ignored; when the place text has no "-", getProvince and getCity
        // keep their previous values, which are empty at the start.
        getPlace()
        // Tag fields are sent from mBean.o, which setTypeContent and onActivityResult update as
        // choices are made. Free-text fields are read straight from the views.
        val record = mBean?.o
        mPresenter.add("intentionPartCn", record?.intentionPartCn ?: "")
        mPresenter.add("spendAttentionCn", record?.spendAttentionCn ?: "")
        mPresenter.add("cusUserNo", userNo.toString()).add("name", name)
                .add("sex", sex)
                .add("birthday", birthday)
                .add("city", getCity)
                .add("province", getProvince)
                .add("phoneNo", phoneNo)
                .add("customerRemarks", customerRemarks)
                .add("levelCn", record?.levelCn ?: "")
                .add("userStatusCn", record?.userStatusCn ?: "")
                .add("professionalCn", record?.professionalCn ?: "")
                .add("demandReasonCn", record?.demandReasonCn ?: "")
                .add("spendHabitsCn", record?.spendHabitsCn ?: "")
                .add("economicPower", record?.economicPower ?: "NOTHING")
                .post(UpdateInfoFunction(RetrofitHelper.center), {
                    // On success the button and mUserEdt go back to view mode, a MessageEvent
                    // keyed by ClientFragment's simple name goes out on the default EventBus, and
                    // the record is requested again so setUI() redraws it read-only.
                    findViewById<TextView>(R.id.tv_top_title_right).text = "修改"
                    mUserEdt = false
                    ToastUtil.showToast("修改成功")
                    EventBus.getDefault().post(MessageEvent(ClientFragment::class.java.simpleName))
                    getInfoData()
                })

    }

    /**
     * 获取顾客基本信息
     */
    private fun getInfoData() {
        // No success lambda is passed here; the result is picked up by the type check in
        // onSuccess.
        mPresenter.add("cusUserNo", userNo.toString()).post(UserInfoRecordRequest(RetrofitHelper.center))

    }

    override fun onSuccess(any: Any?) {
        // Results of any other type are ignored here.
        if (any is UserInfoRecordBean) {
            mBean = any
            setUI()
        }
    }


    /**按标签类型获取数据*/
    private fun getCommonData(type: String, isSingle: Boolean = true) {
        // Each call sends tagType and, on response, replaces mData wholesale before opening the
        // popup; data!! throws if the response has no list.
        mPresenter.add("tagType", type).get(TagConfigsRequest(RetrofitHelper.center), {
            if (it is FiltrateCommonBean) {
                val data = it.o
                mData.clear()
                mData.addAll(data!!)
                if (isSingle) {
                    showPopupWindowSingle()
                } else {
                    showCommonPopupWindow()
                }
            }
        })
    }

    /**
     * Created on first use, then the same adapter serves every single-select popup.
     */
    private val mCommonListAdapter: BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> by lazy {
        CommonListAdapterFactory(this)()
    }

    private fun getCityData(): String {
        val sb = StringBuilder()
        try {

            val isInput: InputStream? = assets?.open("city.json")
            val reader = BufferedReader(InputStreamReader(isInput, "utf-8"))
            // Lines are appended without separators, so the result is the file's text with its
            // line breaks removed.
            reader.forEachLine {
                sb.append(it)
            }
            reader.close()
            isInput?.close()
        } catch (e: Exception) {
            // Any exception shows the exception text as a toast and returns "", which leaves
            // mCityJson empty.
            ToastUtil.showToast(e.toString())
            return ""
        }
        return sb.toString()
    }

    @SuppressLint("SetTextI18n")
    private fun setUI(isEdit: Boolean = false) {
        // Every field is overwritten from mBean.o, so any unsaved text in the views is replaced
        // whenever this runs.
        val record = mBean?.o
        findViewById<TextView>(R.id.tv_weChat_nickName).text = record?.nickName
        findViewById<EditText>(R.id.edt_name).setText(record?.name)
        findViewById<TextView>(R.id.tv_sex).text = record?.sex?.let { it.restSex() }
        // The place reads "province-city" only when city is non-empty; getPlace later splits this
        // same text on "-", e.g. "P-C" gives province "P" and city "C".
        if (!record?.city.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_place).text = "${record?.province}-${record?.city}"
        } else {
            findViewById<TextView>(R.id.tv_place).text = ""
        }
        findViewById<EditText>(R.id.edt_phone).setText(record?.phoneNo)
        // The stored birthday is parsed as a Long before formatting; when it is empty, the field
        // keeps its current text.
        if (!record?.birthday.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_birthday).text = TimeUtil.parseDateTime(
                record?.birthday?.toLong() ?: 0L, 2)
        }
        findViewById<EditText>(R.id.edt_report).setText(record?.customerRemarks ?: "")
        findViewById<TextView>(R.id.tv_level).text = record?.levelCn ?: ""
        findViewById<TextView>(R.id.tv_level).text = record?.levelCn ?: ""
        findViewById<TextView>(R.id.tv_status).text = record?.userStatusCn
        findViewById<TextView>(R.id.tv_job).text = record?.professionalCn ?: ""
        findViewById<TextView>(R.id.tv_mentality).text = record?.demandReasonCn ?: ""
        findViewById<TextView>(R.id.tv_economics_power).text =
                record?.economicPower?.let { it.restEconomicPower() } ?: ""
        findViewById<TextView>(R.id.tv_intention).text = record?.intentionPartCn ?: ""
        findViewById<TextView>(R.id.tv_expense_habit).text = record?.spendHabitsCn ?: ""
        findViewById<TextView>(R.id.tv_expense_attention).text = record?.spendAttentionCn ?: ""
        // Edit mode shows input prompts; read-only mode shows a no-data hint in empty fields.
        if (isEdit) {
            findViewById<EditText>(R.id.edt_name).hint = "请输入"
            findViewById<TextView>(R.id.tv_sex).hint = "请选择"
            findViewById<TextView>(R.id.tv_place).hint = "请选择"
            findViewById<EditText>(R.id.edt_phone).hint = "请输入"
            findViewById<TextView>(R.id.tv_birthday).hint = "请选择"
            findViewById<EditText>(R.id.edt_report).hint = "请输入"
            findViewById<TextView>(R.id.tv_level).hint = "请选择"
            findViewById<TextView>(R.id.tv_status).hint = "请选择"
            findViewById<TextView>(R.id.tv_job).hint = "请选择"
            findViewById<TextView>(R.id.tv_mentality).hint = "请选择"
            findViewById<TextView>(R.id.tv_economics_power).hint = "请选择"
            findViewById<TextView>(R.id.tv_intention).hint = "请选择"
            findViewById<TextView>(R.id.tv_expense_habit).hint = "请选择"
            findViewById<TextView>(R.id.tv_expense_attention).hint = "请选择"
        } else {
            findViewById<EditText>(R.id.edt_name).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_sex).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_place).hint = "暂无数据"
            findViewById<EditText>(R.id.edt_phone).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_birthday).hint = "暂无数据"
            findViewById<EditText>(R.id.edt_report).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_level).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_status).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_job).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_mentality).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_economics_power).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_intention).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_expense_habit).hint = "暂无数据"
            findViewById<TextView>(R.id.tv_expense_attention).hint = "暂无数据"
        }
        // Disabled views do not fire their click listeners, so none of the pickers can open in
        // read-only mode.
        findViewById<EditText>(R.id.edt_name).isEnabled = isEdit
        findViewById<EditText>(R.id.edt_phone).isEnabled = isEdit
        findViewById<EditText>(R.id.edt_report).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_sex).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_place).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_birthday).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_level).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_status).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_job).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_mentality).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_economics_power).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_intention).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_expense_habit).isEnabled = isEdit
        findViewById<TextView>(R.id.tv_expense_attention).isEnabled = isEdit
    }

    /**
     * 单选的popWindow
     */
    @SuppressLint("InflateParams")
    private fun showPopupWindowSingle() {
        // A new layout and a new popup are built on every call, while the adapter is the shared
        // lazy one.
        val myLayout = getQuickLayoutInflater(this,
            R.layout.filtrate_common_list_layout_single)
        val mRecyclerView = myLayout?.findViewById<RecyclerView?>(R.id.filtrate_RecyclerView)
        val mHeader = myLayout?.findViewById<TextView?>(R.id.tv_title)
        mHeader?.text = mSortType
        mRecyclerView?.apply {
            setHasFixedSize(true)
            setBackgroundColor(
                getQuickColor(R.color.bg_gray))
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                SpacesItemDecoration(
                    DisplayUtil.dip2px(context!!, 0.5f)
                    )
                )
            adapter = mCommonListAdapter
        }

        // Stored so the list click handler can dismiss this popup after a pick.
        mPopupWindow = CommonPopupWindow.Builder(this)
                .setView_2(myLayout!!)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener(SinglePopupInitializer(this))
                .create()


        mPopupWindow?.showAtLocation(findViewById<View>(android.R.id.content),
            Gravity.BOTTOM, 0, 0)
    }

    /**
     * Created on first use and shared by every multi-select popup.
     */
    private val mCommonGridAdapter: BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder> by lazy {
        CommonGridAdapterFactory(this)()
    }

    /**
     * 消费关注多选的popWindow
     */
    @SuppressLint("InflateParams")
    private fun showCommonPopupWindow() {

        val myLayout = getQuickLayoutInflater(this,
            R.layout.filtrate_common_list_layout)
        val mRecyclerView = myLayout?.findViewById<RecyclerView?>(R.id.filtrate_RecyclerView)
        mRecyclerView?.apply {
            setHasFixedSize(true)
            setBackgroundColor(Color.WHITE)
            // Lays the options out as a four-column grid.
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(
                SpacesItemDecoration(4,
                    DisplayUtil.dip2px(context!!, 1f)))
            adapter = mCommonGridAdapter
        }

        // This popup is not stored, so nothing in this class dismisses it.
        CommonPopupWindow.Builder(this)
                .setView_2(myLayout!!)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener(CommonPopupInitializer(this))
                .create()
                .showAtLocation(findViewById<View>(android.R.id.content),
            Gravity.BOTTOM, 0, 0)
    }

    /**
     * 添加城市列表的popWindow
     */
    @SuppressLint("InflateParams")
    private fun showPopupWindow() {
        // Null on the first tap and again after the city JSON load resets it.
        if (mCityPopupWindow == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_city_picker, null)
            val cityPicker = view.findViewById<CityPicker>(R.id.ly_cityPicker)

            // The picker gets whatever mCityJson holds when this popup is built. The popup is
            // reused afterwards; it is dropped once the read finishes, so the next opening
            // rebuilds it.
            cityPicker.setJsonData(mCityJson)

            mCityPopupWindow = CommonPopupWindow.Builder(this)
                    .setView_2(view)
                    .setWidthAndHeight(1, 0)
                    .setBackGroundAlpha(0.7f)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOutsideTouchable(true)
                    .setOnChildListener(PopupCityInitializer(this))
                    .create()
        }

        mCityPopupWindow?.showAtLocation(findViewById<View>(android.R.id.content),
            Gravity.BOTTOM, 0, 0)
    }

    /**
     * 将选中的标签写入对应的字段
     */
    fun setTypeContent() {
        // Matches the label set by the field's click handler; any other value, including "意向部位",
        // changes nothing here. Only "消费关注" uses mChoiceList; every other case uses mChoice.
        when (mSortType) {
            "求美心理" -> {
                findViewById<TextView>(R.id.tv_mentality).text = mChoice
                mBean?.o?.demandReasonCn = mChoice
            }
            "消费习惯" -> {
                findViewById<TextView>(R.id.tv_expense_habit).text = mChoice
                mBean?.o?.spendHabitsCn = mChoice
            }
            "消费关注" -> {
                findViewById<TextView>(R.id.tv_expense_attention).text = mChoiceList
                mBean?.o?.spendAttentionCn = mChoiceList
            }
            "经济实力" -> {
                findViewById<TextView>(R.id.tv_economics_power).text = mChoice
                // The view shows the raw label, while economicPower stores that label passed
                // through restEconomicPower.
                mBean?.o?.economicPower = mChoice.restEconomicPower()
            }
            "顾客状态" -> {
                findViewById<TextView>(R.id.tv_status).text = mChoice
                mBean?.o?.userStatusCn = mChoice
            }
            "顾客等级" -> {
                findViewById<TextView>(R.id.tv_level).text = mChoice
                mBean?.o?.levelCn = mChoice
            }
            "顾客职业" -> {
                findViewById<TextView>(R.id.tv_job).text = mChoice
                mBean?.o?.professionalCn = mChoice
            }
        }
    }

    /**
     * This getter and the ones below read the views on each access, so they return unsaved edits.
     */
    private val name: String
        get() {
            return findViewById<EditText>(R.id.edt_name).text.toString().trim()
        }

    private val sex: String
        get() {
            // The shown text goes through restSex before it is sent; setUI applies the same
            // function to the stored value.
            return findViewById<TextView>(R.id.tv_sex).text.toString().trim().restSex()
        }


    private var getProvince: String = ""
    private var getCity: String = ""
    /**
     * Splits on every "-" and uses only the first two parts; it returns true and updates both
     * fields only when there are at least two parts.
     */
    private fun getPlace(): Boolean {
        val city = findViewById<TextView>(R.id.tv_place).text.toString().trim().split("-")
        return if (city.size >= 2) {
            getProvince = city[0]
            getCity = city[1]
            true
        } else {
            false
        }
    }

    private val birthday: String
        get() {
            return findViewById<TextView>(R.id.tv_birthday).text.toString().trim()
        }

    private val phoneNo: String
        get() {
            return findViewById<EditText>(R.id.edt_phone).text.toString().trim()
        }

    private val customerRemarks: String
        get() {
            return findViewById<EditText>(R.id.edt_report).text.toString().trim()
        }

    /**
     * Cancelled results and a missing "data" extra leave everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //选择界面返回的数据
        if (requestCode == 1 && Activity.RESULT_OK == resultCode) {
            val date = data?.extras?.getSerializable("data")
            if (date != null) {
                // The items are joined like the grid picks: tags "A" and "B" give "A/B".
                val items = date as ArrayList<FiltrateCommonBean.OBean>
                val sb = StringBuilder("")
                items.forEach {
                    sb.append(it.tagName + "/")
                }
                val choice = sb.toString().trim()
                mChoiceList = if (choice.isNotEmpty()) choice.substring(0, choice.lastIndex) else ""
                //标签
                if (mSortType == "意向部位") {
                    findViewById<TextView>(R.id.tv_intention).text = mChoiceList
                    mBean?.o?.intentionPartCn = mChoiceList
                }
            }

        }
    }
}
