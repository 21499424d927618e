/*
 * Edits a set of customer filter criteria and returns them to the calling screen. The activity
 * reads a FiltrateBean from the launching intent and shows each criterion in a row. A row tap does
 * one of three things: it opens a fixed popup (sex, age, economic power), it fetches tag options
 * through the presenter and shows them as a single-choice list or a four-column multi-choice grid,
 * or it starts IntentionPartActivity for a result. Each choice passes through shared fields
 * (mSortType, mChoice, mChoiceNum, mChoiceList, mChoiceNumList) into setTypeContent or
 * onActivityResult, which write both the row text and the bean. Submit returns the bean under the
 * "filtrate" extra with RESULT_OK.
 */
package com.raldelor.shiyi.module.clicent.filtrate

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.filtrate.FiltrateBean
import com.raldelor.shiyi.bean.client.filtrate.FiltrateCommonBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.widget.SpacesItemDecoration

import java.util.ArrayList

class FiltrateActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Holds only the single-choice list popup, so the list adapter's item click can dismiss it;
     * the multi-choice grid popup and the sex and age popups are not kept here.
     */
    private var mPopupWindow: CommonPopupWindow? = null
    /**
     * The filter state sent back on submit. The reset button sets it to null, and most row
     * handlers recreate an empty FiltrateBean before writing into it.
     */
    private var mFiltrateBean: FiltrateBean? = null
    /**
     * One backing list shared by both adapters. Each getCommonData response or the economic-power
     * click replaces its contents before a popup is shown.
     */
    private val mData: MutableList<FiltrateCommonBean.OBean> = ArrayList()
    /**
     * Label of the row being edited. It is set by each row's click, shown as the single-choice
     * popup title, and used as the switch key in setTypeContent and onActivityResult.
     */
    private var mSortType = ""
    /**
     * Name of the current single choice; setTypeContent copies it into the row and the bean, and
     * popup dismissal clears it.
     */
    private var mChoice = ""
    /**
     * Names of the current multi choice joined by "/", for example "A/C"; it is cleared when a
     * popup is dismissed.
     */
    private var mChoiceList = ""
    /**
     * Tag number of the current single choice, or "" when the chosen item has no tagNo.
     */
    private var mChoiceNum = ""
    /**
     * Tag numbers of the current multi choice, in the same order as the names in mChoiceList. The
     * grid click and onActivityResult both refill it.
     */
    private var mChoiceNumList = ArrayList<String>()

    /**
     * Single-choice adapter over mData. It paints a row blue when its onChecked is true and dark
     * otherwise. One lazy instance is reused by every list popup, each of which inflates a new
     * RecyclerView.
     */
    private val mCommonListAdapter by lazy {
        object : BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder>(R.layout.filtrate_common_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: FiltrateCommonBean.OBean?) {
                val type = if (item?.onChecked == true) {
                    R.color.blue.getQuickColor()
                } else {
                    R.color.font_dark.getQuickColor()
                }
                helper?.getView<TextView>(R.id.tv_content)?.run {
                    setText(item?.tagName)
                    setTextColor(type)
                }
            }
        }
    }

    /**
     * Multi-choice adapter over the same mData list, using the grid item layout. Checked items are
     * painted blue, and a tap toggles the item instead of closing the popup.
     */
    private val mCommonGridAdapter by lazy {
        object : BaseQuickAdapter<FiltrateCommonBean.OBean, BaseViewHolder>(R.layout.client_top_menu_tier_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: FiltrateCommonBean.OBean?) {
                val type = if (item?.onChecked == true) {
                    R.color.blue.getQuickColor()
                } else {
                    R.color.font_dark.getQuickColor()
                }

                helper?.getView<TextView>(R.id.tv_content)?.run {
                    setText(item?.tagName)
                    setTextColor(type)
                }
            }
        }
    }

    override fun getLayoutRes(): Int = R.layout.client_filtrate_activity

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Renders every summary row from whatever mFiltrateBean holds when called. The reset button
     * calls it after nulling the bean, so every row then shows null or empty text.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_level).text = mFiltrateBean?.level
        findViewById<TextView>(R.id.tv_sex).text = mFiltrateBean?.sex
        // Age text: an end of 0 or null gives "", a start of 60 or more gives "60以上", and anything
        // else gives "start-end". For example, start 21 and end 40 shows "21-40", while start 60
        // and end 9999 shows "60以上".
        if (mFiltrateBean?.age != null) {
            val start = mFiltrateBean?.age?.start ?: 0
            val end = mFiltrateBean?.age?.end ?: 0
            findViewById<TextView>(R.id.tv_age_group).text = when {
                end == 0 -> {
                    ""
                }
                start >= 60 -> {
                    "60以上"
                }
                else -> {
                    "$start-$end"
                }
            }
        } else {
            findViewById<TextView>(R.id.tv_age_group).text = ""
        }
        findViewById<TextView>(R.id.tv_status).text = mFiltrateBean?.userStatus
        findViewById<TextView>(R.id.tv_job).text = mFiltrateBean?.professional
        findViewById<TextView>(R.id.tv_mentality).text = mFiltrateBean?.demandReason
        if (mFiltrateBean?.intentionParts != null) {
            val content = StringBuilder("")
            // Joins the parts with a trailing slash each, so ["a","b"] builds "a/b/".
            mFiltrateBean?.intentionParts?.forEach {
                content.append("$it/")
            }
            val finalContent = content.toString().trim()
            findViewById<TextView>(R.id.tv_intention).text = if (finalContent.isNotEmpty()) {
                // Drops the final "/" by cutting before lastIndex: "a/b/" becomes "a/b". An empty
                // list gives "", which takes the else branch.
                finalContent.substring(0, finalContent.lastIndex)
            } else {
                ""
            }
        } else {
            findViewById<TextView>(R.id.tv_intention).text = ""
        }
        findViewById<TextView>(R.id.tv_expense_habit).text = mFiltrateBean?.spendHabits
        if (mFiltrateBean?.spendAttentions != null) {
            val content = StringBuilder("")
            // Same join as the intention row: ["x","y"] becomes "x/y/" and then "x/y".
            mFiltrateBean?.spendAttentions?.forEach {
                content.append("$it/")
            }
            val finalContent = content.toString().trim()
            findViewById<TextView>(R.id.tv_expense_attention).text = if (finalContent.isNotEmpty()) {
                finalContent.substring(0, finalContent.lastIndex)
            } else {
                ""
            }
        } else {
            findViewById<TextView>(R.id.tv_expense_attention).text = ""
        }
        findViewById<TextView>(R.id.tv_economics_power).text = mFiltrateBean?.economicPower
    }

    override fun initView() {
        super.initView()
        // Relabels the shared toolbar's right action as the reset button handled in setListener.
        findViewById<TextView>(R.id.tv_toolbar_right).text = "重置"
        // Inside run the receiver is the included title view, so the lookup stays within it, while
        // intent still resolves to the activity's intent.
        findViewById<View>(R.id.include_title).run {
            findViewById<TextView>(R.id.tv_title).text = "用户基本信息"
            // Uses the caller's bean when the "filtrate" extra is present, otherwise an empty one.
            // An extra of another type would throw at the cast.
            mFiltrateBean = if (intent?.extras?.getSerializable("filtrate") == null) {
                FiltrateBean()
            } else {
                intent?.extras?.getSerializable("filtrate") as FiltrateBean
            }
        }
    }

    /**
     * Wires every row, the reset button, both adapters' item clicks and submit. Each row sets
     * mSortType before opening its chooser, so the later write lands in the right row.
     */
    @SuppressLint("SetTextI18n")
    override fun setListener() {
        super.setListener()
        // Reset: nulls the bean and redraws the rows. Handlers recreate the bean on the next edit,
        // and submit then sends no "filtrate" extra unless something was chosen.
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            mFiltrateBean = null
            initData(null)
        }
        // Fetches the options for tag type "level" and shows them in the single-choice list;
        // setTypeContent writes the result through the "顾客等级" branch.
        findViewById<TextView>(R.id.tv_level).setOnClickListener {
            mSortType = "顾客等级"
            getCommonData("level")
        }
        findViewById<TextView>(R.id.tv_sex).setOnClickListener {
            if (mFiltrateBean == null) {
                mFiltrateBean = FiltrateBean()
            }
            mSortType = "客户性别"
            // A fixed two-option popup that writes the sex straight into the row and the bean
            // without going through setTypeContent.
            CommonPopupWindow.Builder(this)
                    .setView(R.layout.filtrate_sex_layout)
                    .setWidthAndHeight(1)
                    .setBackGroundAlpha(0.7f)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOnChildListener { view, popupWindow ->
                        view.findViewById<View>(R.id.tv_sex_male).setOnClickListener {
                            findViewById<TextView>(R.id.tv_sex).text = "男"
                            mFiltrateBean?.sex = "男"
                            popupWindow.dismiss()
                        }
                        view.findViewById<View>(R.id.tv_sex_female).setOnClickListener {
                            findViewById<TextView>(R.id.tv_sex).text = "女"
                            mFiltrateBean?.sex = "女"
                            popupWindow.dismiss()
                        }
                        view.findViewById<View>(R.id.tv_sex_cancel).setOnClickListener {
                            popupWindow.dismiss()
                        }
                    }
                    .create()
                    .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }
        findViewById<TextView>(R.id.tv_age_group).setOnClickListener {
            if (mFiltrateBean == null) {
                mFiltrateBean = FiltrateBean()
            }
            mSortType = "年龄段"
            // Creates the AgeBean before the popup opens, so the option handlers can assign start
            // and end through the safe calls.
            if (mFiltrateBean?.age == null) {
                mFiltrateBean?.age = FiltrateBean.AgeBean()
            }
            CommonPopupWindow.Builder(this)
                    .setView(R.layout.filtrate_age_group_layout)
                    .setWidthAndHeight(1)
                    .setBackGroundAlpha(0.7f)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOnChildListener { view, popupWindow ->
                        view.findViewById<View>(R.id.tv_index0).setOnClickListener {
                            // The four options store these ranges: 1–20, 21–40, 41–60, and
                            // 60–9999. The last pair matches the start >= 60 branch in initData.
                            findViewById<TextView>(R.id.tv_age_group).text = "1-20"
                            mFiltrateBean?.age?.start = 1
                            mFiltrateBean?.age?.end = 20
                            popupWindow.dismiss()
                        }
                        view.findViewById<View>(R.id.tv_index1).setOnClickListener {
                            findViewById<TextView>(R.id.tv_age_group).text = "21-40"
                            mFiltrateBean?.age?.start = 21
                            mFiltrateBean?.age?.end = 40
                            popupWindow.dismiss()
                        }
                        view.findViewById<View>(R.id.tv_index2).setOnClickListener {
                            findViewById<TextView>(R.id.tv_age_group).text = "41-60"
                            mFiltrateBean?.age?.start = 41
                            mFiltrateBean?.age?.end = 60
                            popupWindow.dismiss()
                        }
                        view.findViewById<View>(R.id.tv_index3).setOnClickListener {
                            findViewById<TextView>(R.id.tv_age_group).text = "60以上"
                            mFiltrateBean?.age?.start = 60
                            mFiltrateBean?.age?.end = 9999
                            popupWindow.dismiss()
                        }
                        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                            popupWindow.dismiss()
                        }
                    }
                    .create()
                    .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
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
        // Launches the same picker as the intention row, with request code 1. onActivityResult
        // only writes the result when mSortType is "意向部位".
        findViewById<TextView>(R.id.tv_browse_project).setOnClickListener {
            if (mFiltrateBean == null) {
                mFiltrateBean = FiltrateBean()
            }
            mSortType = "浏览项目"
            val bundle = Bundle()
            bundle.putString("type", "intentionPart")
            val intent = Intent(this, IntentionPartActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 1)
        }
        // Opens IntentionPartActivity with request code 1; the chosen parts come back through
        // onActivityResult.
        findViewById<TextView>(R.id.tv_intention).setOnClickListener {
            if (mFiltrateBean == null) {
                mFiltrateBean = FiltrateBean()
            }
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
            // The only row that uses the multi-choice grid; its choice is committed when the
            // popup's sure button calls setTypeContent.
            getCommonData("spendAttention", isSingle = false)
        }
        findViewById<TextView>(R.id.tv_economics_power).setOnClickListener {
            if (mFiltrateBean == null) {
                mFiltrateBean = FiltrateBean()
            }
            mSortType = "经济实力"
            // Builds the options locally with no tagNo, so mChoiceNum becomes "" and the "经济实力"
            // branch stores only the name.
            mData.clear()
            mData.add(FiltrateCommonBean.OBean().apply { tagName = "高收入" })
            mData.add(FiltrateCommonBean.OBean().apply { tagName = "中等收入" })
            mData.add(FiltrateCommonBean.OBean().apply { tagName = "低收入" })
            mData.add(FiltrateCommonBean.OBean().apply { tagName = "无" })

            showPopupWindowSingle()
        }

        // Single choice: marks only the tapped item as checked, records its name and number, and
        // commits them before the popup closes. The dismiss listener clears mChoice only after
        // setTypeContent has read it.
        mCommonListAdapter.setOnItemClickListener { _, _, position ->
            mData.forEachIndexed { index, oBean ->
                oBean.onChecked = index == position
            }
            mChoice = mData[position].tagName ?: ""
            mChoiceNum = mData[position].tagNo ?: ""

            setTypeContent()

            // 关闭PopupWindow
            mPopupWindow?.dismiss()
        }

        // Multi choice: toggles the tapped item, then rebuilds both mChoiceList and mChoiceNumList
        // from every checked item in list order. For example, with A (tagNo 3) and C (tagNo 7)
        // checked, the result is "A/C" and ["3","7"]. Nothing reaches the bean until sure is
        // pressed.
        mCommonGridAdapter.setOnItemClickListener { _, _, position ->
            val bean = mData[position]
            bean.onChecked = bean.onChecked.not()
            val content = StringBuilder("")
            mChoiceNumList.clear()
            mData.filter { it.onChecked }.forEach {
                content.append("${it.tagName}/")
                mChoiceNumList.add(it.tagNo ?: "")
            }
            val finalContent = content.toString()
            mChoiceList = if (finalContent.isNotEmpty()) {
                // Removes the trailing "/" from the joined names; with nothing checked the list
                // becomes "".
                finalContent.substring(0, finalContent.lastIndex)
            } else {
                ""
            }

            // Redraws the grid so the toggled item's colour changes while the popup stays open.
            mCommonGridAdapter.notifyDataSetChanged()
        }

        // Returns the bean only if it is not null, and always finishes with RESULT_OK.
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val intent = Intent()
            if (mFiltrateBean != null) {
                intent.putExtra("filtrate", mFiltrateBean)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Copies the pending choice into the row and the bean according to mSortType. Single-choice
     * rows use mChoice and mChoiceNum; the "消费关注" row uses mChoiceList and mChoiceNumList. An
     * unknown mSortType writes nothing.
     */
    private fun setTypeContent() {
        if (mFiltrateBean == null) {
            mFiltrateBean = FiltrateBean()
        }
        when (mSortType) {
            "顾客等级" -> {
                findViewById<TextView>(R.id.tv_level).text = mChoice
                mFiltrateBean?.level = mChoice
                mFiltrateBean?.levelNum = mChoiceNum
            }
            "顾客职业" -> {
                findViewById<TextView>(R.id.tv_job).text = mChoice
                mFiltrateBean?.professional = mChoice
                mFiltrateBean?.professionalNum = mChoiceNum
            }
            "顾客状态" -> {
                findViewById<TextView>(R.id.tv_status).text = mChoice
                mFiltrateBean?.userStatus = mChoice
                mFiltrateBean?.userStatusNum = mChoiceNum
            }
            "求美心理" -> {
                findViewById<TextView>(R.id.tv_mentality).text = mChoice
                mFiltrateBean?.demandReason = mChoice
                mFiltrateBean?.demandReasonNum = mChoiceNum
            }
            "消费习惯" -> {
                findViewById<TextView>(R.id.tv_expense_habit).text = mChoice
                mFiltrateBean?.spendHabits = mChoice
                mFiltrateBean?.spendHabitsNum = mChoiceNum
            }
            "消费关注" -> {
                findViewById<TextView>(R.id.tv_expense_attention).text = mChoiceList
                // An empty multi choice stores empty lists of names and numbers and returns early.
                if (mChoiceList.isEmpty()) {
                    mFiltrateBean?.spendAttentions = ArrayList()
                    mFiltrateBean?.spendAttentionsNum = ArrayList()
                    return
                }
                val spendAttentions = ArrayList<String>()
                // Splits the joined names back into a list, so "A/C" becomes ["A","C"], which
                // lines up with mChoiceNumList built in the same order.
                mChoiceList.split("/").forEach {
                    spendAttentions.add(it)
                }
                if (mFiltrateBean?.spendAttentions == null) {
                    mFiltrateBean?.spendAttentions = ArrayList()
                }
                // Replaces the names in the bean with the new choice, and the numbers in the same
                // order.
                mFiltrateBean?.spendAttentions?.clear()
                mFiltrateBean?.spendAttentions?.addAll(spendAttentions)

                if (mFiltrateBean?.spendAttentionsNum == null) {
                    mFiltrateBean?.spendAttentionsNum = ArrayList()
                }
                mFiltrateBean?.spendAttentionsNum?.clear()
                mFiltrateBean?.spendAttentionsNum?.addAll(mChoiceNumList)
            }
            "经济实力" -> {
                findViewById<TextView>(R.id.tv_economics_power).text = mChoice
                mFiltrateBean?.economicPower = mChoice
            }
            else -> {
            }
        }
    }

    /**
     * Requests the tag options of the given type through the presenter and the retrofit
     * getTagConfigs call. A FiltrateCommonBean response replaces mData and opens the list popup,
     * or the grid popup when isSingle is false.
     */
    private fun getCommonData(type: String, isSingle: Boolean = true) {
        if (mFiltrateBean == null) {
            mFiltrateBean = FiltrateBean()
        }
        val retrofit = RetrofitHelper.center
        mPresenter.add("tagType", type)
                .get({ retrofit.getTagConfigs(it) }, {
                    if (it is FiltrateCommonBean) {
                        mData.clear()
                        // Requires the response's o list to be non-null; a null would throw at the
                        // !!.
                        mData.addAll(it.o!!)
                        if (isSingle) {
                            showPopupWindowSingle()
                        } else {
                            showCommonPopupWindow()
                        }
                    }
                })
    }

    private fun showPopupWindowSingle() {
        // Inflates a new view on each call and binds the shared list adapter to it; the !! below
        // requires the inflation to succeed.
        val view = getQuickLayoutInflater(R.layout.filtrate_common_list_layout_single)
        view?.findViewById<RecyclerView>(R.id.filtrate_RecyclerView)?.run {
            setHasFixedSize(true)
            setBackgroundColor(R.color.bg_gray.getQuickColor())
            layoutManager = LinearLayoutManager(this@FiltrateActivity)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@FiltrateActivity, 0.5f)))
            adapter = mCommonListAdapter
        }
        view?.findViewById<TextView>(R.id.tv_title)?.text = mSortType

        // Stored in mPopupWindow so the list item click can close it. Dismissal clears mChoice and
        // mChoiceList so the next popup starts with no pending choice.
        mPopupWindow = CommonPopupWindow.Builder(this)
                .setView(view!!)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener { childView, popupWindow ->
                    childView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
                        popupWindow.dismiss()
                    }
                    popupWindow.setOnDismissListener {
                        mChoice = ""
                        mChoiceList = ""
                    }
                }
                .create()
        mPopupWindow?.showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    /**
     * 多选标签弹窗
     */
    private fun showCommonPopupWindow() {
        // Inflates a new view on each call with a four-column grid bound to the shared grid
        // adapter. The sure button commits through setTypeContent, and dismissal clears mChoice
        // and mChoiceList.
        val view = getQuickLayoutInflater(R.layout.filtrate_common_list_layout)
        view?.findViewById<RecyclerView>(R.id.filtrate_RecyclerView)?.run {
            setHasFixedSize(true)
            setBackgroundColor(Color.WHITE)
            layoutManager = GridLayoutManager(this@FiltrateActivity, 4)
            addItemDecoration(SpacesItemDecoration(4, DisplayUtil.dip2px(this@FiltrateActivity, 1.0f)))
            adapter = mCommonGridAdapter
        }
        CommonPopupWindow.Builder(this)
                .setView(view!!)
                .setWidthAndHeight(1)
                .setBackGroundAlpha(0.7f)
                .setAnimationStyle(R.style.pop_anim_bottom)
                .setOnChildListener { childView, popupWindow ->
                    val type = childView.findViewById<View>(R.id.btn_sure)
                    val buttonType = childView.findViewById<View>(R.id.btn_cancel)
                    type.setOnClickListener {
                        // Commits the mChoiceList and mChoiceNumList built by the grid clicks;
                        // with no item checked, the "消费关注" branch stores empty lists.
                        setTypeContent()

                        popupWindow.dismiss()
                    }
                    buttonType.setOnClickListener {
                        popupWindow.dismiss()
                    }
                    popupWindow.setOnDismissListener {
                        mChoice = ""
                        mChoiceList = ""
                    }
                }
                .create()
                .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
    }

    /**
     * Handles the picker started with request code 1. It rebuilds the names, the tag numbers and
     * the joined string from the returned list, then writes them into the intention row and the
     * bean.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            data?.extras?.getSerializable("data")?.run {
                // Unchecked cast: the picker must put an ArrayList of OBean under "data".
                val list = this as ArrayList<FiltrateCommonBean.OBean>
                mChoiceNumList.clear()
                val choiceNameList = ArrayList<String>()
                val content = StringBuilder("")
                list.forEach {
                    content.append("${it.tagName}/")
                    choiceNameList.add(it.tagName ?: "")
                    mChoiceNumList.add(it.tagNo ?: "")
                }

                val finalContent = content.toString().trim()
                // If the list comes back empty, mChoiceList is cleared.
                mChoiceList = if (finalContent.isNotEmpty()) {
                    finalContent.substring(0, finalContent.lastIndex)
                } else {
                    ""
                }

                // The picker is started from two rows with the same request code, so the result is
                // written only when mSortType shows it came from the intention row.
                if (mSortType == "意向部位") {
                    findViewById<TextView>(R.id.tv_intention).text = mChoiceList
                    if (mFiltrateBean?.intentionParts == null) {
                        mFiltrateBean?.intentionParts = ArrayList()
                    }
                    // Replaces the parts in the bean with the new choice. Names and numbers are
                    // added in the same order.
                    mFiltrateBean?.intentionParts?.clear()
                    mFiltrateBean?.intentionParts?.addAll(choiceNameList)

                    if (mFiltrateBean?.intentionPartsNum == null) {
                        mFiltrateBean?.intentionPartsNum = ArrayList()
                    }
                    mFiltrateBean?.intentionPartsNum?.clear()
                    mFiltrateBean?.intentionPartsNum?.addAll(mChoiceNumList)
                }
            }
        }
    }

    /**
     * Left empty; tag responses are handled by the callback passed to the presenter in
     * getCommonData.
     */
    override fun onSuccess(any: Any?) {
    }
}
