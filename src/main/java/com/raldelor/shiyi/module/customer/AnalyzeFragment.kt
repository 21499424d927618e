/*
 * Shows an analysis page for one customer, whose number comes from the fragment arguments.
 * startRequest fires four requests through the presenter, and onSuccess routes each reply by its
 * type to one section: the contact network strip, the face-test photo strip, the behaviour-count
 * chips and the report cards. The network reply stores the first contact's number and node, which
 * the "look" button later forwards to ClientActivity. The face-test reply keeps the whole report,
 * so an image tap can pass every picture URL with the tapped index.
 */
package com.raldelor.shiyi.module.customer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.BehaviorRecordsBean
import com.raldelor.shiyi.bean.client.MatchLinkBBean
import com.raldelor.shiyi.bean.client.QueryResultReportBean
import com.raldelor.shiyi.bean.client.RelationNetWorkBean
import com.raldelor.shiyi.bean.customer.AnImgBean
import com.raldelor.shiyi.module.clicent.ClientActivity
import com.raldelor.shiyi.module.clicent.ImageListActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.textIndent2Char
import com.raldelor.shiyi.widget.SpacesItemDecoration

import kotlinx.android.synthetic.main.fragment_cus_analyze.*

import java.util.Collections

/**
 * ClassName: AnalyzeFragment
 * Description:客户分析
 */
class AnalyzeFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    /**
     * Rebuilt from scratch on each face-test reply and then handed to imgAdapter, so its positions
     * match pictureUrls one to one.
     */
    private val imglist: MutableList<AnImgBean> = mutableListOf()
    /**
     * Copied from the first network entry before that list is reversed; the contacts "look" click
     * reads it with !!.
     */
    private var mRelaUserNo: String? = null
    /**
     * Starts at 0 and is overwritten by the first network entry; the click sends it plus one, so
     * node 2 opens ClientActivity with userNode 3.
     */
    private var mRelaUserNode: Int? = 0
    /**
     * Assigned only after imglist is refilled, so the image click sends the same URL list the
     * strip shows.
     */
    private var imgBean: QueryResultReportBean? = null
    private var userNo: String? = null

    companion object {
        /**
         * The userNo is stored under the "userNo" key, which initData reads back; use this instead
         * of the bare constructor.
         */
        fun instance(userNo: String): AnalyzeFragment {
            val fragment = AnalyzeFragment()
            val bundle = Bundle()
            bundle.putString("userNo", userNo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Lazy, so it is built on first use in initView; each row shows a contact's head image and
     * nickname.
     */
    private val relaAdapter by lazy {
        object : BaseQuickAdapter<RelationNetWorkBean.OBean, BaseViewHolder>(R.layout.item_cus_an_rela) {
            override fun convert(helper: BaseViewHolder?, item: RelationNetWorkBean.OBean?) {
                helper?.run {
                    // The first row hides the connector line and every later row shows it, so
                    // lines appear only between neighbouring contacts.
                    if (layoutPosition == 0) helper.setVisible(R.id.relative_line, false)
                    else helper.setVisible(R.id.relative_line, true)
                    helper.getView<ImageView>(R.id.relative_img_head).loadImg(item?.headimgurl)
                    setText(R.id.rela_item_name, item?.nickname)
                }
            }
        }
    }

    private val imgAdapter by lazy {
        object : BaseQuickAdapter<AnImgBean, BaseViewHolder>(R.layout.item_cus_an_img) {
            override fun convert(helper: BaseViewHolder?, item: AnImgBean?) {
                helper?.run {
                    helper.getView<ImageView>(R.id.img_item_cus_an).loadImg(item?.imgUrl)
                }
            }
        }
    }

    override fun initPresenter(): QuickPresenter = QuickPresenter()
    override fun getLayoutRes(): Int = R.layout.fragment_cus_analyze

    /**
     * Both strips scroll horizontally with 4dp spacing; nested scrolling is off so they don't take
     * vertical scroll from the page.
     */
    override fun initView() {
        super.initView()
        recy_cus_contacts.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
            addItemDecoration(SpacesItemDecoration(SpacesItemDecoration.IsGridView.Horizontal, DisplayUtil.dip2px(context, 4f)))
            adapter = relaAdapter

        }
        recy_cus_face.run {
            setHasFixedSize(true)
            isNestedScrollingEnabled = false
            layoutManager = LinearLayoutManager(activity).apply { orientation = LinearLayoutManager.HORIZONTAL }
            addItemDecoration(SpacesItemDecoration(SpacesItemDecoration.IsGridView.Horizontal, DisplayUtil.dip2px(context, 4f)))
            adapter = imgAdapter

        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Read here and used by startRequest to build all four request bodies.
        userNo = arguments?.getString("userNo")
    }

    override fun setListener() {
        super.setListener()
        // The click position i matches the index into pictureUrls, because imglist was built from
        // that list in order.
        imgAdapter.setOnItemClickListener { _, _, i ->
            val bundle = Bundle()
            bundle.putStringArrayList("imgs", imgBean?.pictureUrls)
            bundle.putInt("index", i)
            val intent = Intent(activity, ImageListActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        tv_cus_contacts_look.setOnClickListener {
            val bundle = Bundle()
            // Throws if no network reply has set these yet, because of the !! reads.
            bundle.putInt("userNode", mRelaUserNode!! + 1)
            bundle.putString("cusUserNo", mRelaUserNo!!)
            bundle.putBoolean("isOrg", false)
            val intent = Intent(activity, ClientActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0)
        }
        tv_cus_face_open.setOnClickListener {
            // The expanded or collapsed state is kept only in the label text: "收起" means the strip
            // is showing, so a tap hides it and switches the label to "展开", and the reverse.
            if (tv_cus_face_open.text.toString() == "收起") {
                tv_cus_face_open.text = "展开"
                recy_cus_face.setVisible(false)
            } else {
                tv_cus_face_open.text = "收起"
                recy_cus_face.setVisible(true)
            }

        }
    }

    override fun startRequest() {
        super.startRequest()
        // Each request is separate, and its reply reaches onSuccess as its own bean type, so the
        // sections fill in whatever order the replies arrive.
        mPresenter.add("cusUserNo", "$userNo").post(RetrofitHelper.center::queryNetWork)
        mPresenter.add("childUserNo", "$userNo").post(RetrofitHelper.center::queryResultReport)
        mPresenter.add("custUserNo", "$userNo").post(RetrofitHelper.center::queryBehaviorRecords)
        mPresenter.add("childUserNo", "$userNo").add("type", 1).post(RetrofitHelper.center::matchLinkB)
    }

    /**
     * Checks the reply's type against four classes, and each branch updates only its own section;
     * an unmatched type changes nothing.
     */
    override fun onSuccess(any: Any?) {
        if (any is RelationNetWorkBean) {
            // With no contacts, the look button is hidden and an empty layout is shown; the return
            // stops the code below from reading entry 0.
            if (any.o == null || any.o!!.isEmpty()) {
                tv_cus_contacts_look.setVisible(false)
                relaAdapter.emptyView = activity?.getQuickLayoutInflater(R.layout.layout_cus_info_empty)
                return
            }
            val oBean = any.o!![0]
            // For example, userNodeStr "2" and renmai 5 give "2度人脉 子人脉5".
            tv_cus_an_number.text = "${oBean.userNodeStr}度人脉 子人脉${any.renmai}"
            mRelaUserNo = oBean.userNo
            mRelaUserNode = oBean.userNode
            val o = any.o
            if (!o?.isEmpty()!!) {
                // Reverses the reply's own list in place, so the server's first contact appears
                // last in the strip.
                Collections.reverse(o)
                relaAdapter.setNewData(o)
                relaAdapter.notifyDataSetChanged()
            } else {
                tv_cus_contacts_look.setVisible(false)
                relaAdapter.emptyView = activity?.getQuickLayoutInflater(R.layout.layout_cus_info_empty)
            }
        }
        if (any is QueryResultReportBean) {
            // A count of zero or below shows the no-data panel instead of the average score, the
            // toggle and the photo strip.
            if (any.testCount <= 0) {
                tv_cus_face_open.setVisible(false)
                tv_cus_face_aver.setVisible(false)
                recy_cus_face.setVisible(false)
                lin_face_no_data.setVisible(true)
            } else {
                tv_cus_face_open.setVisible(true)
                tv_cus_face_aver.setVisible(true)
                recy_cus_face.setVisible(true)
                lin_face_no_data.setVisible(false)
                tv_cus_face_aver.text = "颜值测试平均分:" + TimeUtil.doubleToString(any.avgScore) + "分"
                imglist.clear()
                imgBean = null
                // Wraps each URL in an AnImgBean in the same order, so the image click can use the
                // strip position as the URL index.
                for (i in any.pictureUrls!!.indices) {
                    val anImgBean = AnImgBean()
                    anImgBean.imgUrl = any.pictureUrls?.get(i)
                    imglist.add(anImgBean)
                }
                imgBean = any
                imgAdapter.setNewData(imglist)
            }
        }
        if (any is BehaviorRecordsBean) {
            // Each key/value pair in the result becomes one chip, for example key "浏览" with value
            // "3" reads "浏览 3次".
            if (any.result != null && any.result?.isNotEmpty()!!) {
                flexbox_record.setVisible(true)
                any.result?.let {
                    val m = mutableMapOf<Unit, String>()
                    for ((k, v) in it) {
                        // Chips are added to the existing views and are never removed first.
                        flexbox_record.addView(createTextView(context?.applicationContext!!, k, v))
                        m[Unit] = v
                    }
                }
            } else {
                lin_flexbox_no_data.setVisible(true)
                flexbox_record.setVisible(false)
            }
        }
        if (any is MatchLinkBBean) {
            // Each star entry except those named "潜意识" becomes a card with a title and an indented
            // body; the data panel is shown only once a card is added.
            if (any.starConsts?.isNotEmpty() == true) {
                any.starConsts!!.forEach {
                    if ("潜意识" != it.getStarNameByNo()) {
                        lin_source_data.setVisible(true)
                        // Inflated with a null parent and no layout params of its own, then added
                        // to ly_an_report.
                        val inflate = LayoutInflater.from(context?.applicationContext)
                                .inflate(R.layout.layout_client_marketing_analysis, null).apply {
                                    findViewById<TextView>(R.id.tv_title).text = it.getStarNameByNo()
                                    findViewById<TextView>(R.id.tv_content1).textIndent2Char(it.text)
                                }
                        ly_an_report.addView(inflate)
                    }
                }
            } else {
                // With no entries, the report area and the data panel are hidden, and only the
                // no-data panel is shown.
                lin_source_no_data.setVisible(true)
                ly_an_report.setVisible(false)
                lin_source_data.setVisible(false)
            }
        }
    }

    /**
     * Builds one chip: wrap-content width, 26dp high, 10dp end and bottom margins, 15dp side
     * padding and 10sp white centred text on a gray background; "次" is added after the count.
     */
    @SuppressLint("SetTextI18n")
    private fun createTextView(context: Context, content: String, count: String): TextView {
        val height = DisplayUtil.dip2px(context, 26f)
        val margin = DisplayUtil.dip2px(context, 10f)
        val padding = DisplayUtil.dip2px(context, 15f)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height).apply {
            marginEnd = margin
            bottomMargin = margin
        }
        return TextView(context).apply {
            text = "$content $count" + "次"
            gravity = Gravity.CENTER
            setPadding(padding, 0, padding, 0)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            setTextColor(getQuickColor(R.color.button_white))
            setBackgroundResource(R.drawable.shape_bg_gray_100)
            layoutParams = params
        }
    }

}
