/*
 * Lists the users who read one shared article within a time range, and opens a user's detail
 * screen when a row is tapped. The share number, time range and type come from the intent extras
 * in initData, and startRequest posts them through the presenter. The reply arrives in onSuccess,
 * which refills mData in place, and the lazily built adapter displays that same list. With type 0
 * the screen shows the tv_all button, which relaunches this activity with type 1 and the same
 * extras.
 */
package com.raldelor.shiyi.module.manage

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.bean.manager.report.NesChuanBArticleDetailBean
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.manage_news_chuanbo_article_information_detail_activity.*

class NewsChuanBArticleInformationDetailActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    // Empty until initData runs, which replaces these with the extras or "0".
    private var mShareNo = ""
    private var mStartTime = ""
    private var mEndTime = ""

    override fun initPresenter() = QuickPresenter()

    override fun setToolbar() {
        super.setToolbar()
        // Falls back to the default title when no "title" extra was passed.
        setTitle(intent?.getStringExtra("title") ?: "详情")
    }

    override fun initView() {
        super.initView()
        include_menu.findViewById<TextView>(R.id.tv_title).text = "人脉阅读数据"
        common_RecyclerView.run {
            setHasFixedSize(true)
            // Spacing is given in dp, so 10dp becomes 10 times the screen density in pixels.
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@NewsChuanBArticleInformationDetailActivity, 10f)))
            layoutManager = LinearLayoutManager(this@NewsChuanBArticleInformationDetailActivity)
            // First access of the lazy mAdapter, so it is built here, bound to mData.
            adapter = mAdapter
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes the string "0", so the request below always sends a value for
        // each field.
        mShareNo = intent?.extras?.getString("shareNo") ?: "0"
        mStartTime = intent?.extras?.getString("startTime") ?: "0"
        mEndTime = intent?.extras?.getString("endTime") ?: "0"
    }

    override fun startRequest() {
        super.startRequest()

        // With no extras the type defaults to 0. The button is shown only for type 0, and the
        // screen it opens uses type 1, so tapping it repeatedly cannot stack further copies.
        val type = intent.extras?.getInt("type") ?: 0
        tv_all.setVisible(type == 0)
        mPresenter.run {
            // The parameters build one request to queryCustReadInfo, and its reply is handled in
            // onSuccess.
            add("type", type)
                    .add("encyclopediasShareNo", mShareNo)
                    .add("startTime", mStartTime)
                    .add("endTime", mEndTime)
                    .post(RetrofitHelper.center::queryCustReadInfo)
        }
    }


    override fun setListener() {
        super.setListener()


        tv_all.setOnClickListener {


            val parms = Bundle().apply {
                putString("shareNo", mShareNo)
                putInt("type", 1)
                putString("startTime", mStartTime)
                putString("endTime", mEndTime)
                // Passes on the current toolbar title, which the new screen reads back in
                // setToolbar.
                putString("title", title.toString())
            }
            val intent = Intent(this, NewsChuanBArticleInformationDetailActivity::class.java)
            intent.putExtras(parms)
            startActivity(intent)


        }
        mAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            val itemBean = mData[position]
            // subCount is read from this newly built bean, not from the tapped row.
            val oneConnectionsBean = ClientListBean.OneConnectionsBean()
            val bean = UserBean().apply {
                nickName = itemBean?.nickname
                userNo = itemBean?.custUserNo
                headimgurl = itemBean?.headimgurl
            }
            val parms = Bundle().apply {
                putString("userNo", itemBean?.custUserNo)
                putInt("subCount", oneConnectionsBean.subConnectionsCount)
                putSerializable("userBean", bean)
            }

            //人脉
            val intent = Intent(this, CustomerDetActivity::class.java)
            intent.putExtras(parms)
            // Request code 0 opens the detail screen for a result.
            startActivityForResult(intent, 0)


        }
    }

    override fun onSuccess(any: Any?) {
        if (any is NesChuanBArticleDetailBean) {

            // Clearing before adding replaces the old rows instead of appending to them. A null
            // custReadInfos leaves the list empty.
            mData.run {
                clear()
                any.custReadInfos?.let {
                    addAll(it)
                }
            }

            // The adapter holds the same mData reference, so a full refresh is enough to show the
            // new rows.
            mAdapter.notifyDataSetChanged()

        }
    }

    override fun getLayoutRes() = R.layout.manage_news_chuanbo_article_information_detail_activity

    // The adapter shares this list, so it must be changed in place and never reassigned.
    val mData = arrayListOf<NesChuanBArticleDetailBean.CustReadInfosBean>()

    val mAdapter by lazy {
        object : BaseQuickAdapter<NesChuanBArticleDetailBean.CustReadInfosBean, BaseViewHolder>(R.layout.client_marketing_record_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: NesChuanBArticleDetailBean.CustReadInfosBean?) {
                helper?.apply {
                    itemView.findViewById<ImageView>(R.id.img_head).loadImg(item?.headimgurl)

                    setText(R.id.tv_name, item?.nickname)
                    setText(R.id.tv_time, TimeUtil.parseDateTimeChange(item?.readDate, 2, "/"))

                    setText(R.id.tv_read_count, "阅读${item?.browseCount}次")
                    // A null readMinute counts as 0. Five minutes gives the "within 5 minutes"
                    // label, and six gives the "over 5 minutes" label.
                    setText(R.id.tv_read_time, if ((item?.readMinute ?: 0) <= 5) "阅读5分钟以内" else "阅读5分钟以上")
                }
            }
        }
    }
}
