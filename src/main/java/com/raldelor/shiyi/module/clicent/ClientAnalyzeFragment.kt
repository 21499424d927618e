/*
 * Shows one client's analysis report: a profile header, face-score figures and photos, marketing
 * analysis sections, behavior tags, a relation chain and an "important" tag. The client bean goes
 * in through instance, and initData copies its userNo into childUserNo. startRequest then sends
 * four presenter requests keyed on that number. The behavior and network requests handle their
 * replies in their own lambdas. onSuccess sorts the other results by bean type, which covers the
 * report and matchLinkB beans. isImportant is shared by onSuccess, the tag's click listener and
 * setImportIcon, which redraws the tag from it.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.BehaviorRecordsBean
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.client.MatchLinkBBean
import com.raldelor.shiyi.bean.client.QueryResultReportBean
import com.raldelor.shiyi.bean.client.RelationNetWorkBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickDrawable
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.restSex
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.textIndent2Char
import com.raldelor.shiyi.utils.TimeUtil

import kotlinx.android.synthetic.main.client_analyze_fragment.*
import kotlinx.android.synthetic.main.client_analyze_fragment.view.*
import kotlinx.android.synthetic.main.layout_client_marketing_analysis.view.tv_content1

/**
 * Acts as its own IBaseView, so the presenter's results come back to this fragment.
 */
class ClientAnalyzeFragment : BaseMVPFragment<IBaseView, QuickPresenter>(), IBaseView {

    /**
     * The client passed in through instance. It stays null until initData reads the arguments. It
     * supplies the sub-connection count and the other party's head image.
     */
    private var mBean: ClientListBean.OneConnectionsBean? = null
    /**
     * Empty until initData runs. It is sent as the client key in every request and update.
     */
    var childUserNo = ""
    /**
     * Set from the report user in onSuccess and flipped only after an update request returns.
     * setImportIcon reads it to pick the tag's look.
     */
    var isImportant = false


    /**
     * Titles the included section layouts, which share the tv_title id.
     */
    override fun initView() {
        super.initView()
        ly_basic_report.tv_title.text = "用户基本报告"
        ly_relation_net.tv_title.text = "关系网"
        fly_face_report.tv_title.text = "用户颜值报告"
        ly_marketing_analysis.tv_title.text = "顾客营销分析报告"
        ly_behavior_record.tv_title.text = "用户行为记录"
        include_active_analyze.tv_title.text = "顾客分析合盘报告"

        // Clears the flexbox so only the tags added from the behavior reply appear.
        flexboxLayout_behavior_record.removeAllViews()

        // The cast throws if the host is not ReportActivity. Organisation viewers get a tag they
        // cannot toggle.
        tv_important.isEnabled = !(activity as ReportActivity).isOrg

    }

    override fun initData(savedInstanceState: Bundle?) {
        mBean = arguments?.getParcelable("userBean")
        childUserNo = mBean?.userNo ?: ""
    }

    override fun getLayoutRes(): Int {
        return R.layout.client_analyze_fragment
    }

    @SuppressLint("SetTextI18n")
    override fun startRequest() {
        super.startRequest()
        // The endpoints take the same number under different keys: childUserNo, custUserNo and
        // cusUserNo.
        mPresenter.add("childUserNo", childUserNo).post(RetrofitHelper.center::queryResultReport)
        mPresenter.add("childUserNo", childUserNo).add("type", 1).post(RetrofitHelper.center::matchLinkB)
        mPresenter.add("custUserNo", childUserNo).post(RetrofitHelper.center::queryBehaviorRecords) {
            // A null result and an empty one are handled alike: both hide the behavior section.
            if (it is BehaviorRecordsBean && it.result?.isNullOrEmpty() == false) {
                ly_behavior_record.setVisible(true)
                //生成文本
                it.result?.forEach {
                    // Needs the fragment to be attached, since the !! throws when context is null.
                    // Tags are appended, not replaced.
                    flexboxLayout_behavior_record.addView(createTextView(context?.applicationContext!!, it.key, it.value))
                }
            } else {
                ly_behavior_record.setVisible(false)
            }
        }
        mPresenter.add("cusUserNo", childUserNo).post(RetrofitHelper.center::queryNetWork) {
            if (it is RelationNetWorkBean) {
                setRelativeData(it.o)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun createTextView(context: Context, content: String, count: String): TextView {
        val lp = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 26f))
        val dis10dp = DisplayUtil.dip2px(context, 10f)
        val dis15dp = DisplayUtil.dip2px(context, 15f)
        lp.marginEnd = dis10dp
        lp.bottomMargin = dis10dp
        return TextView(context).apply {
            text = "$content ${count}次"
            gravity = Gravity.CENTER
            setPadding(dis15dp, 0, dis15dp, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(getQuickColor(R.color.font_dark))
            setBackgroundResource(R.drawable.shape_bg_gray_100)
            layoutParams = lp
        }
    }


    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun setListener() {
        super.setListener()
        // Sends "F" to clear the mark or "T" to set it. The flag and icon change only inside the
        // callback, so the tag keeps its old look until the request returns.
        tv_important.setOnClickListener {
            if (isImportant) {
                mPresenter.add("cusUserNo", childUserNo).add("importanceTag", "F").post(RetrofitHelper.center::updateCustomerDetail) {
                    isImportant = false
                    setImportIcon()
                }
            } else {
                mPresenter.add("cusUserNo", childUserNo).add("importanceTag", "T").post(RetrofitHelper.center::updateCustomerDetail) {
                    isImportant = true
                    setImportIcon()
                }
            }
        }

        // The button's text serves as the state. Visibility is read from the old text before the
        // text is swapped. With "收起" showing, the report is hidden and the text becomes "展开".
        tv_open.setOnClickListener {
            ly_face_report_parent.setVisible(tv_open.text.toString() != "收起")
            tv_open.text = if (tv_open.text.toString() == "收起") "展开" else "收起"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setRelativeData(data: List<RelationNetWorkBean.OBean>?) {
        ly_relative.removeAllViews()
        if (data.isNullOrEmpty()) return
        val topP = data[0]
        // A missing bean counts as -1, so the sub-connection part is left out. For example,
        // userNodeStr "2" with a count of 5 gives "2度人脉 子人脉5".
        tv_describe.text = if ((mBean?.subConnectionsCount ?: -1) < 0)
            "${topP.userNodeStr}度人脉" else "${topP.userNodeStr}度人脉 子人脉${mBean?.subConnectionsCount}"

        // Walks the list backwards, so the last node is added first and sits on top. Its row is
        // the only one with the connecting line hidden. With three nodes the rows are 2 (no line),
        // 1, 0.
        for (i in data.indices.reversed()) {
            val child = data[i]
            ly_relative.addView(activity?.getQuickLayoutInflater(R.layout.layout_client_relative)?.also {
                it.findViewById<View>(R.id.relative_line).setVisible(i != data.lastIndex)
                // Falls back from name to nickname, then to an empty string.
                it.findViewById<TextView>(R.id.relative_tv_name).text = child.name ?: child.nickname ?: ""
                it.findViewById<ImageView>(R.id.relative_img_head).loadImg(child.headimgurl)
            })
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setFaceReportData(queryBean: QueryResultReportBean) {
        queryBean.apply {
            if (testCount <= 0) {
                tv_none.setVisible(true)
                ly_statistics1.setVisible(false)
                ly_statistics2.setVisible(false)
            } else {
                tv_none.setVisible(false)
                ly_statistics1.setVisible(true)
                ly_statistics2.setVisible(true)
                ly_face_report.run {
                    ic.setImageResource(R.mipmap.ic_client_report_yzdfcs)
                    tv_score.text = queryBean.testCount.toString()
                    tv_count.text = "次"
                    tv_content.text = "颜值打分测试"
                }
                ly_average_score.run {
                    ic.setImageResource(R.mipmap.ic_client_report_yzdf)
                    // Shows two decimals, so 7.456 becomes "7.46".
                    tv_score.text = String.format("%.2f", queryBean.avgScore)
                    tv_count.text = "分"
                    tv_content.text = "颜值打分"
                }

                ly_face_pk.run {
                    ic.setImageResource(R.mipmap.ic_client_report_pkfq)
                    tv_score.text = queryBean.pkCount.toString()
                    tv_count.text = "场"
                    tv_content.text = "颜值PK发起"
                }

                ly_win_rate.run {
                    ic.setImageResource(R.mipmap.ic_client_report_pksl)
                    // Treats the rate as a fraction and truncates it, so 0.625 becomes 62.
                    tv_score.text = (queryBean.vicAndDefRate * 100).toInt().toString()
                    tv_count.text = "%"
                    tv_content.text = "颜值PK胜率"
                }
            }

            ly_imgs.removeAllViews()
            val margin = DisplayUtil.dip2px(context?.applicationContext!!, 10f)
            // Every photo is 100 by 150dp with a 10dp end margin, and they all share one params
            // object.
            val lp = LinearLayout.LayoutParams(DisplayUtil.dip2px(context?.applicationContext!!, 100f), DisplayUtil.dip2px(context?.applicationContext!!, 150f))
            lp.marginEnd = margin
            pictureUrls?.forEachIndexed { index, pathUrl ->
                ImageView(activity).let {
                    it.layoutParams = lp
                    it.loadImg(pathUrl, R.mipmap.img_load_error)
                    // Opens the viewer with the full URL list and the tapped index, so it starts
                    // at that photo.
                    it.setOnClickListener {
                        val p = Bundle()
                        p.putStringArrayList("imgs", queryBean.pictureUrls)
                        p.putInt("index", index)
                        startActivity(Intent(activity, ImageListActivity::class.java).apply { putExtras(p) })
                    }
                    ly_imgs.addView(it)
                }
            }
        }
    }

    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so both stars get a 10dp
     * square first. Important shows the white star, white text and the filled background.
     * Otherwise the grey star and plain background are used.
     */
    fun setImportIcon() {
        val imgSize = DisplayUtil.dip2px(context?.applicationContext!!, 10f)
        val radio1 = getQuickDrawable(R.mipmap.star_hui)
        val radio2 = getQuickDrawable(R.mipmap.star_bai)
        radio1?.setBounds(0, 0, imgSize, imgSize)
        radio2?.setBounds(0, 0, imgSize, imgSize)
        if (isImportant) {
            tv_important.setCompoundDrawables(radio2, null, null, null)
            tv_important.setTextColor(getQuickColor(R.color.button_white))
            tv_important.setBackgroundResource(R.drawable.shape_bg_renmai_100)
        } else {
            tv_important.setCompoundDrawables(radio1, null, null, null)
            tv_important.setTextColor(getQuickColor(R.color.color_labelz))
            tv_important.setBackgroundResource(R.drawable.shape_bg_renmai_1011)
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onSuccess(any: Any?) {
        if (any is QueryResultReportBean) {
            val user = any.user
            img_head.loadImg(user?.headimgurl)
            tv_name_sex.text = "${user?.nickname}  ${user?.sex?.let { restSex(it) }}"
            // The user may be missing, so the later reads keep the safe calls.
            isImportant = user?.isImportant() ?: false
            setImportIcon()
            // The age is filled only for a non-blank birthday. Otherwise tv_age keeps its previous
            // text.
            if (!user?.birthday.isNullOrBlank()) {
                val nowTime = TimeUtil.parseDateTime(System.currentTimeMillis())
                val age = TimeUtil.getTimeDifference(user?.birthday.toString(), nowTime, 2, 1)
                tv_age.text = "${age}岁"
            }
            tv_place.text = user?.city
            setFaceReportData(any)
        }


        if (any is MatchLinkBBean) {
            // A null list is treated as empty, which leaves both sections at their layout's
            // default visibility.
            val starConsts = any.starConsts ?: emptyList()
            if (starConsts.isNotEmpty()) {
                ly_marketing_analysis_visible.setVisible(true)
                include_active_analyze.setVisible(true)
                starConsts.forEach {
                    // Skips the section named "潜意识". return@forEach moves on to the next entry.
                    if (it.getStarNameByNo() == "潜意识") return@forEach
                    val view = LayoutInflater.from(context?.applicationContext).inflate(R.layout.layout_client_marketing_analysis, null)
                    view.tv_title.text = it.getStarNameByNo()
                    view.tv_content1.textIndent2Char(it.text)
                    ly_analyze_report.addView(view)
                }
            }

            // toInt throws on a non-integer pair such as "62.5". The catch then prints the trace
            // and skips the rest of this block. A pair of "60" gives 60% and 40%. A null pair
            // counts as 0 for the other side's figure.
            try {
                //更新主动性、分析账数据
                include_active_analyze.apply {
                    tv_active_analyze_mine.text = "主动性：${any.pair}%"
                    tv_active_analyze_other.text = "主动性：${100 - (any.pair ?: "0").toInt()}%"
                    // The title's visibility follows constellationNoOne and the content's follows
                    // textOne. The two are checked separately.
                    tv_title_1.setVisible(any.constellationNoOne != null)
                    tv_content_1.setVisible(any.textOne != null)
                    tv_title_1.text = "你们的关系分析"
                    tv_content_1.textIndent2Char(any.textOne ?: "")
                    // The left head is the logged-in user and the right head is the client from
                    // mBean.
                    img_head_mine.loadImg(CommonVariable.user?.headimgurl)
                    img_head_other.loadImg(mBean?.headimgurl)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


    companion object {
        /**
         * The "userBean" key must match the one initData reads back.
         */
        fun instance(bean: ClientListBean.OneConnectionsBean): Fragment {
            val fragment = ClientAnalyzeFragment()
            val bundle = Bundle()
            bundle.putParcelable("userBean", bean)
            fragment.arguments = bundle
            return fragment
        }
    }

}
