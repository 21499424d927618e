/*
 * Builds a marketing report screen that labels its section headers, hides several sections until
 * data arrives, and opens a detail activity when each section is tapped. Every onResume sends two
 * requests through the QuickPresenter: queryMarketReport, then findMarketingBriefing with the
 * current month's start and end times. Both answers come back through onSuccess, which branches on
 * the response type. A QueryMarketReportBean shows or hides the organisation and personal contact
 * sections. A FindMarketingBriefingBean is kept in mMsData and drawn as sales totals plus up to
 * ten statistics rows.
 */
package com.raldelor.shiyi.module.manage

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.UserBean
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.manager.report.FindMarketingBriefingBean
import com.raldelor.shiyi.bean.manager.report.QueryMarketReportBean
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible

/**
 * Acts as both the view and the owner of its QuickPresenter. Every lookup goes through
 * requireView, so these methods need the fragment's view to exist, and requireView throws
 * IllegalStateException if it does not.
 */
class MarketingReportFragment : BaseMVPFragment<IBaseView, QuickPresenter>(), IBaseView {
    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Only fills static header text, hides sections and wires click listeners; no data is read
     * here, because loading happens in onResume.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // Each section includes a header that uses the same tv_line_right_title id, so the lookup
        // first narrows to the section container to reach the right header.
        requireView().findViewById<View>(R.id.ly_org_connect)
            .findViewById<TextView>(R.id.tv_line_right_title).text = "机构人脉"
        requireView().findViewById<View>(R.id.ly_per_connect)
            .findViewById<TextView>(R.id.tv_line_right_title).text = "个人人脉"
        // The staff count in this title is fixed text, and nothing in this class rewrites it.
        requireView().findViewById<View>(R.id.ly_staff_chanb)
            .findViewById<TextView>(R.id.tv_line_right_title).text = "下属传播 | 0人"
        requireView().findViewById<View>(R.id.ly_news_chanb)
            .findViewById<TextView>(R.id.tv_line_right_title).text = "最新传播统计"
        requireView().findViewById<View>(R.id.ly_sale_data)
            .findViewById<TextView>(R.id.tv_line_right_title).text = "本月销售"
        requireView().findViewById<View>(R.id.ly_marketing_sta)
            .findViewById<TextView>(R.id.tv_line_right_title).text = "营销统计"


        // These are two-level lookups: the news section, then the sub-item by its own id, then
        // that sub-item's title view.
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_ymbk)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "文章传播"
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_yzfx)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "颜值分析"
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_yzpk)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "颜值PK"
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_nmdp)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "匿名颜值点评"
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_pypp)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "朋友匹配"
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_grxp)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "个人星盘"
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<View>(R.id.item_jrys)
            .findViewById<TextView>(R.id.tv_newscb_item_title).text = "今日运势"


        // updateViewWithData can make the organisation and personal sections visible again, but
        // nothing in this class shows the staff or news sections.
        requireView().findViewById<View>(R.id.ly_org_connect).visibility = View.GONE
        requireView().findViewById<View>(R.id.ly_per_connect).visibility = View.GONE
        requireView().findViewById<View>(R.id.ly_staff_chanb).visibility = View.GONE
        requireView().findViewById<View>(R.id.ly_news_chanb).visibility = View.GONE


        // The organisation and personal taps open the same ContactsDetailActivity and differ only
        // in the intent_isOrg flag, true here and false below.
        requireView().findViewById<View>(R.id.ly_org_connect).findViewById<FrameLayout>(R.id.touch_view).setOnClickListener {

            val b = Bundle()
            b.putBoolean("intent_isOrg", true)
            val intent = Intent(activity, ContactsDetailActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        }
        requireView().findViewById<View>(R.id.ly_per_connect).findViewById<FrameLayout>(R.id.touch_view).setOnClickListener {

            val b = Bundle()
            b.putBoolean("intent_isOrg", false)
            val intent = Intent(activity, ContactsDetailActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        }

        requireView().findViewById<View>(R.id.ly_staff_chanb).findViewById<FrameLayout>(R.id.touch_view).setOnClickListener {
            startActivity(Intent(activity, MyStaffChuanBActivity::class.java))
        }

        // Like the others, the listener sits on the section's touch_view FrameLayout, not on the
        // section root.
        requireView().findViewById<View>(R.id.ly_news_chanb).findViewById<FrameLayout>(R.id.touch_view).setOnClickListener {
            startActivity(Intent(activity, NewsChuanBActivity::class.java))
        }

        requireView().findViewById<View>(R.id.ly_sale_data).findViewById<FrameLayout>(R.id.touch_view).setOnClickListener {
            startActivity(Intent(activity, SellDataListActivity::class.java))
        }

        requireView().findViewById<View>(R.id.ly_marketing_sta).findViewById<FrameLayout>(R.id.touch_view).setOnClickListener {
            startActivity(Intent(activity, MarketingStatisticsActivity::class.java))
        }
    }


    /**
     * Runs on every resume, including the return from CustomerDetActivity, so both reports reload
     * each time the screen is shown.
     */
    override fun onResume() {
        super.onResume()


        mPresenter.get(RetrofitHelper.center::queryMarketReport)

        // getValue throws NoSuchElementException if the map lacks a "start" or "end" key. The two
        // times are added after the first request and before the second.
        val map = TimeUtil.getThisMonthOneAndLastDay()
        mPresenter.add("startTime1", map.getValue("start"))
        mPresenter.add("endTime1", map.getValue("end"))
        mPresenter.get(RetrofitHelper.center::findMarketingBriefing)

    }

    /**
     * Left empty, so no loading indicator appears while the requests run.
     */
    override fun showLoading() {

    }

    override fun getLayoutRes(): Int {
        return R.layout.manage_marketing_report_fragment
    }

    /**
     * Holds the latest briefing response so updateMsItems can draw from it; a later response
     * replaces it.
     */
    var mMsData:FindMarketingBriefingBean?=null
    /**
     * Response types other than these two are ignored. Only the market report rendering sits
     * inside try/catch; an exception while drawing the briefing is not caught here.
     */
    override fun onSuccess(any: Any?) {

        if (any is QueryMarketReportBean) {
            try {
                updateViewWithData(any)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }else if(any is FindMarketingBriefingBean){
            mMsData = any
            updateMsItems()
        }

    }

     /**
      * Draws from mMsData and does nothing when mMsData or its data is null.
      */
     fun  updateMsItems(){
        if (mMsData?.data!=null){
            val mMsDataDataBean = mMsData?.data
            requireView().findViewById<View>(R.id.ly_sale_data).findViewById<TextView>(R.id.tv_xdyh).text = mMsDataDataBean!!.orderNum.toString()
            requireView().findViewById<View>(R.id.ly_sale_data).findViewById<TextView>(R.id.tv_xse).text = mMsDataDataBean.money.toString()
            // Clears the old rows before adding new ones, so repeated resumes do not stack
            // duplicate entries.
            requireView().findViewById<LinearLayout>(R.id.ly_marketing_statistics).removeAllViews()
            val list = mMsDataDataBean.marketingStatistics?.list
            // For example, a 25-entry list gives subList(0,10), ten rows; a 7-entry list is used
            // as is, seven rows.
            if (list!=null){
                // show at most the first 10 entries
                for (bean in if (list.size>10) list.subList(0,10) else list){
                    // If the activity is gone or inflation returns null, the whole method returns
                    // and keeps whatever rows were already added.
                    val item = getQuickLayoutInflater(activity ?: return, R.layout.layout_marketing_statistics_item) ?: return
                    // When textResp or its status is null, the state badge is hidden and its text
                    // is set to an empty string.
                    item.findViewById<View>(R.id.rl_state).setVisible( bean.textResp?.status !=null)
                    item.findViewById<TextView>(R.id.tv_state).text =
                        bean.textResp?.status?:""
                    item.findViewById<TextView>(R.id.tv_show_name).text = bean.nickname
                    item.findViewById<TextView>(R.id.tv_show_content).text = bean.text
                    item.findViewById<ImageView>(R.id.img_head).loadImg(bean.headimgurl)
                    // A missing userNode falls back to "1". Integer.parseInt throws
                    // NumberFormatException on a non-numeric value, and this path has no catch.
                    var userNode = bean.userNode ?: "1"
                    item.findViewById<TextView>(R.id.tv_du).text = CommonVariable.getUserNodeDuStr(Integer.parseInt(userNode))
                    // createTime is parsed first and then turned into a relative, human-friendly
                    // time string for display.
                    val timeStr = TimeUtil.parseDateTime(bean.createTime)
                    val friendlyTime = TimeUtil.friendlyTime(timeStr)
                    item.findViewById<TextView>(R.id.tv_ktime).text = friendlyTime
                    // The customer UserBean built here comes from the bean.customer package, not
                    // the imported UserBean. userNo goes into the extras twice: as a string and
                    // inside the serialized bean.
                    item.setOnClickListener {
                        val oneConnectionsBean = ClientListBean.OneConnectionsBean()
                        val user = com.raldelor.shiyi.bean.customer.UserBean()
                        user.nickName=bean.nickname
                        user.userNo=bean.userNo
                        user.headimgurl=bean.headimgurl
                        val b = Bundle()

                        b.putString("userNo", bean.userNo)
                        b.putSerializable("userBean", user)
                        val intent = Intent(activity, CustomerDetActivity::class.java)
                        intent.putExtras(b)
                        // Uses request code 0. The refresh after returning comes from onResume
                        // rather than from a result callback.
                        startActivityForResult(intent, 0)

                    }
                    requireView().findViewById<LinearLayout>(R.id.ly_marketing_statistics).addView(item)
                }
            }
        }
    }

    /**
     * Fills the two contact sections from the market report. Each section is hidden whenever its
     * data block is absent.
     */
    @SuppressLint("SetTextI18n")
    private fun updateViewWithData(data: QueryMarketReportBean) {
        // The organisation section shows only when orgContacts is present and CommonVariable.user
        // has userType "BOSS". For example, a "STAFF" user or a null user hides it even when data
        // exists.
        if (data.orgContacts != null) {
            val user: UserBean? = CommonVariable.user
            if (user?.userType == "BOSS") {//机构视图
                requireView().findViewById<View>(R.id.ly_org_connect).setVisible(true)
                // The ?. chain yields a nullable value, and Kotlin's toString on null returns
                // "null", so a null count would appear as that text.
                requireView().findViewById<View>(R.id.ly_org_connect).findViewById<TextView>(R.id.tv_rmzs).setText(data.orgContacts?.totalContacts.toString())
                requireView().findViewById<View>(R.id.ly_org_connect).findViewById<TextView>(R.id.tv_xzrms).setText(data.orgContacts?.newTotalContacts.toString())
                requireView().findViewById<View>(R.id.ly_org_connect).findViewById<TextView>(R.id.tv_ydrm).setText(data.orgContacts?.oneTotalContacts.toString())
                requireView().findViewById<View>(R.id.ly_org_connect).findViewById<TextView>(R.id.tv_lbrm).setText(data.orgContacts?.fissionTotalContacts.toString())
            } else {
                requireView().findViewById<View>(R.id.ly_org_connect).setVisible(false)
            }
        }else {
            requireView().findViewById<View>(R.id.ly_org_connect).setVisible(false)
        }

        // Unlike the organisation section, the personal section ignores the user type and depends
        // only on personalContacts being non-null.
        if (data.personalContacts != null) {
            requireView().findViewById<View>(R.id.ly_per_connect).setVisible(true)
            requireView().findViewById<View>(R.id.ly_per_connect).findViewById<TextView>(R.id.tv_rmzs).setText(data.personalContacts?.totalContacts.toString())
            requireView().findViewById<View>(R.id.ly_per_connect).findViewById<TextView>(R.id.tv_xzrms).setText(data.personalContacts?.newTotalContacts.toString())
            requireView().findViewById<View>(R.id.ly_per_connect).findViewById<TextView>(R.id.tv_ydrm).setText(data.personalContacts?.oneTotalContacts.toString())
            requireView().findViewById<View>(R.id.ly_per_connect).findViewById<TextView>(R.id.tv_lbrm).setText(data.personalContacts?.fissionTotalContacts.toString())
        } else {
            requireView().findViewById<View>(R.id.ly_per_connect).setVisible(false)
        }
    }
}
