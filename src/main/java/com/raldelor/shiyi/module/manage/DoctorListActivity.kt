/*
 * Shows the doctor list in a RecyclerView and lets the user open a doctor or add a new one. The
 * presenter fills the shared list through onSuccess, and the adapter reads that list directly. The
 * list is requested again in every onResume, so changes made in DoctorAddActivity appear on
 * return. Tapping a row hands that doctor to DoctorAddActivity in display mode, while the
 * toolbar's right button opens it with no extras.
 */
package com.raldelor.shiyi.module.manage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.bean.manager.doctor.QueryDoctorListBean
import com.raldelor.shiyi.mvp.presenter.manager.doctor.DoctorListPresenter
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.widget.SpacesItemDecoration

class DoctorListActivity : BaseMVPAppCompatActivity<IBaseView, DoctorListPresenter>(), IBaseView {
    override fun initPresenter(): DoctorListPresenter = DoctorListPresenter()
    override fun getLayoutRes(): Int = R.layout.common_toolbar_recyclerview
    /**
     * This list belongs to the activity and is handed to mAdapter by reference. onSuccess replaces
     * its contents in place, so the adapter sees new rows without being rebuilt.
     */
    val list = mutableListOf<QueryDoctorListBean.DoctorListRespsBean>()
    /**
     * The adapter is built on first access, which happens in initView when the click listener is
     * attached.
     */
    private val mAdapter: BaseQuickAdapter<QueryDoctorListBean.DoctorListRespsBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<QueryDoctorListBean.DoctorListRespsBean, BaseViewHolder>(R.layout.manage_marketing_settings_doctor_list_item, list) {
            override fun convert(helper: BaseViewHolder?, item: QueryDoctorListBean.DoctorListRespsBean?) {
                helper?.setText(R.id.tv_doctor_name, item?.doctorName)
                helper?.setText(R.id.tv_introduction, item?.doctorIntro)
                helper?.setText(R.id.tv_doctor_level, item?.doctorLevelCn)
                helper?.getView<ImageView>(R.id.iv_doctor_head)?.loadImg(item?.doctorPictureUrl)
                val flexboxLayout1 = helper?.getView<FlexboxLayout>(R.id.flex_box_layout1)
                // Rows are recycled, so the old tags must be cleared first; otherwise each rebind
                // would add to the previous doctor's tags.
                flexboxLayout1?.removeAllViews()
                // Skill projects are joined with "-", one tag per project
                item?.skillProject!!.split("-").forEach {
                    // Each "-" separated piece becomes one tag, so "a-b" gives two tags and an
                    // empty skillProject gives one empty tag. skillProject itself must be non-null
                    // because it is read with !!.
                    flexboxLayout1?.addView(createTextView(baseContext, it))
                }
            }

            /**
             * Builds one tag: wrap-content width, 26dp tall, 10dp end and bottom margins to space
             * tags in the flexbox, and 10dp side padding. The text is 14sp and centred on a gray
             * background.
             */
            private fun createTextView(context: Context, content: String): TextView {
                val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(context, 26f))
                val margin = DisplayUtil.dip2px(context, 10f)
                layoutParams.marginEnd = margin
                layoutParams.bottomMargin = margin
                val textView = TextView(baseContext)
                textView.text = content
                textView.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                textView.setPadding(margin, 0, margin, 0)
                textView.setTextSize(COMPLEX_UNIT_SP, 14f)
                textView.setTextColor(getQuickColor(R.color.font_dark))
                textView.setBackgroundResource(R.drawable.shape_bg_gray_100)
                textView.layoutParams = layoutParams
                return textView
            }
        }
    }

    override fun setToolbar() {
        super.setToolbar()
        val mTvToolbarRight = findViewById<TextView>(R.id.tv_toolbar_right)
        mTvToolbarRight.text = "新增"
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@DoctorListActivity)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(applicationContext, 5f)))
        }
        // The position indexes list directly, which matches the row because the adapter is backed
        // by that same list. The doctor is passed as a Serializable extra together with the
        // Display page type.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val b = Bundle()
            b.putSerializable("intent_pageType", CommonVariable.PageEditType.Display)
            b.putSerializable("intent_DoctorData", list[position])
            val intent = Intent(this, DoctorAddActivity::class.java)
            intent.putExtras(b)
            startActivity(intent)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
            adapter = mAdapter
        }
    }

    override fun setListener() {
        super.setListener()
        // The adapter shows this inflated view while list is empty, and tapping it requests the
        // list again.
        getQuickLayoutInflater(this, R.layout.layout_empty_view)?.run {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    mPresenter.updateList()
                }
            })
            mAdapter.emptyView = this
        }
        val mTvToolbarRight = findViewById<TextView>(R.id.tv_toolbar_right)
        mTvToolbarRight.setOnClickListener({
            startActivity(Intent(this, DoctorAddActivity::class.java))
        })
    }

    override fun onResume() {
        super.onResume()
        // This runs on first show and on every return to the screen, for example after adding a
        // doctor.
        mPresenter.updateList()
    }

    override fun onSuccess(any: Any?) {
        // The result is cast to QueryDoctorListBean, so any other type throws ClassCastException.
        // A null doctorListResps leaves the list empty, which makes the empty view appear.
        any as QueryDoctorListBean
        list.clear()
        if (any.doctorListResps != null) {
            list.addAll(any.doctorListResps!!)
        }
        mAdapter.notifyDataSetChanged()
    }
}
