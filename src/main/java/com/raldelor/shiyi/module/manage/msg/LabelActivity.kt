/*
 * Shows the server's projects in groups, each a title above a wrap of toggle buttons with one
 * button per sub-project name, and returns the names the user picks. Names picked earlier arrive
 * in the "data" extra and seed mChoiceLabel. Each button reads that list when it is bound and
 * writes to it when toggled. Reset empties the list and rebinds the rows. Confirm returns the list
 * under "labels" with RESULT_OK.
 */
package com.raldelor.shiyi.module.manage.msg

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.flexbox.FlexboxLayout
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.doctor.FindProjectsBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.getQuickLayoutInflater
import com.raldelor.shiyi.widget.SpacesItemDecoration

class LabelActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    override fun getLayoutRes(): Int = R.layout.manage_msg_mass_choice_lable_activity

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    /**
     * Lazy, so mData (declared further down) is already initialized when the adapter is first
     * built; the adapter keeps that same list, so onSuccess changes it in place and only has to
     * notify.
     */
    private val mAdapter by lazy {
        object : BaseQuickAdapter<FindProjectsBean, BaseViewHolder>(
                R.layout.manage_msg_template_mass_label_item
                , mData
        ) {
            override fun convert(helper: BaseViewHolder?, item: FindProjectsBean?) {
                helper?.run {
                    setText(R.id.tv_title, item?.projectName)
                    val flexBoxLayout: FlexboxLayout = getView(R.id.layout)
                    // Recycled row views still hold the chips of the item they showed before, so
                    // without this the chips would pile up.
                    flexBoxLayout.removeAllViews()
                    item?.projects?.forEach {
                        // A null sub-project name becomes an empty string, and that empty string
                        // is also what gets stored if the user picks it.
                        val text = it.projectName ?: ""
                        flexBoxLayout.addView(createView(text))
                    }
                }
            }

            private fun createView(text: String): ToggleButton? {
                val inflate = getQuickLayoutInflater(
                        this@LabelActivity
                        , R.layout.button_gray_hellow_gray
                )
                val button = inflate?.findViewById<ToggleButton>(R.id.btn)
                val height = DisplayUtil.dip2px(this@LabelActivity, 30f)
                val m = DisplayUtil.dip2px(this@LabelActivity, 5f)
                val vm = DisplayUtil.dip2px(this@LabelActivity, 6f)
                val mLayoutParma = ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT
                        , height
                )
                mLayoutParma.marginEnd = m
                mLayoutParma.topMargin = vm
                mLayoutParma.bottomMargin = vm
                button?.layoutParams = mLayoutParma
                button?.text = text
                button?.textOn = text
                button?.textOff = text
                // The checked state comes from the shared selection on every bind, so a row keeps
                // its checks after scrolling or a reset. It is set before the listener is
                // attached, so it never triggers a write back.
                button?.isChecked = mChoiceLabel.contains(text)
                button?.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {
                        // The contains check keeps each name only once, even when the same name
                        // shows up under more than one group.
                        if (!mChoiceLabel.contains(text)) mChoiceLabel.add(text)
                    } else {
                        mChoiceLabel.remove(text)
                    }
                }
                return button
            }
        }
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.common_RecyclerView).run {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@LabelActivity)
            addItemDecoration(
                    SpacesItemDecoration(
                            DisplayUtil.dip2px(this@LabelActivity, 10f)
                            , false
                    )
            )
            adapter = mAdapter
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the extras or the "data" key are missing, the chain yields null and the selection
        // starts empty.
        intent?.extras?.let {
            it.getStringArrayList("data")
        }?.run {
            mChoiceLabel.addAll(this)
        }
    }

    override fun setListener() {
        super.setListener()
        findViewById<TextView>(R.id.tv_rest).setOnClickListener {
            mChoiceLabel.clear()
            // Rebinding every row makes every button read the now-empty selection and show as
            // unchecked.
            mAdapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_affirm).setOnClickListener {
            val bundle = Bundle()
            // mChoiceLabel is an ArrayList, so it can go straight into putStringArrayList.
            bundle.putStringArrayList("labels", mChoiceLabel)
            val intent = Intent()
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun startRequest() {
        super.startRequest()
        // The project list comes back asynchronously through onSuccess.
        mPresenter.get(RetrofitHelper.center::findProjects)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(any: Any?) {
        mData.clear()
        // Unchecked cast: findProjects is the only request this screen makes, and its result is
        // taken to be a list of FindProjectsBean.
        val data = any as List<FindProjectsBean>
        if (data.isNotEmpty())
            mData.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    private val mData = mutableListOf<FindProjectsBean>()
    private val mChoiceLabel = arrayListOf<String>()
}
