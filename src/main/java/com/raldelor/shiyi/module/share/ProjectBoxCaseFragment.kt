/*
 * Shows one medical project's title, abstract and case list, fetched by the project number given
 * at creation. instance stores that number in the arguments under "key", and startRequest reads it
 * back and sends it as medicalProjectNo. onSuccess clears mData, fills it from the response's mcs
 * list, refreshes mAdapter and writes the title and abstract into the header views.
 */
package com.raldelor.shiyi.module.share

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.BaseApplication
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ProjectBoxDetailBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.textIndent2Char
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.share_project_box_case_fragment.*

class ProjectBoxCaseFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {
    companion object {
        /**
         * Use this rather than the constructor so the project number travels in the arguments
         * bundle that startRequest reads.
         */
        fun instance(medicalProjectNo: String): Fragment {
            val fragment = ProjectBoxCaseFragment()
            val bundle = Bundle().apply {
                putString("key", medicalProjectNo)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onSuccess(any: Any?) {
        mData.clear()
        any as ProjectBoxDetailBean
        // A null mcs leaves the case list empty, because mData was cleared first.
        any.mcs?.let { mData.addAll(it) }
        mAdapter.notifyDataSetChanged()
        tv_title.text = any.medicalProjectTitle
        tv_content.textIndent2Char(any.medicalProjectAbstract)
    }

    // Backing list for mAdapter; it is only cleared and refilled, never reassigned.
    val mData: MutableList<ProjectBoxDetailBean.McsBean> = mutableListOf()

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        common_RecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            // Gives 10dp spacing, converted to pixels using the application context.
            addItemDecoration(
                    SpacesItemDecoration(
                            DisplayUtil.dip2px(
                                    BaseApplication.getInstance(),
                                    10f
                            ), true
                    )
            )
            adapter = mAdapter
        }
    }

    override fun startRequest() {
        super.startRequest()
        // With no arguments or no "key", an empty project number is still sent.
        val string = arguments?.getString("key") ?: ""
        mPresenter
                .add("medicalProjectNo", string)
                .get(RetrofitHelper.center::findMedicalProjectByMedicalProjectNo)
    }

    // Created on first access, from either initData or onSuccess.
    private val mAdapter: BaseQuickAdapter<ProjectBoxDetailBean.McsBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ProjectBoxDetailBean.McsBean, BaseViewHolder>(
                R.layout.share_project_box_case_item,
                mData
        ) {
            override fun convert(helper: BaseViewHolder?, item: ProjectBoxDetailBean.McsBean?) {
                helper?.apply {
                    setText(
                            R.id.tv_caseTitle,
                            item?.medicalCaseTitle
                    )
                    // The abstract goes through the same textIndent2Char helper as the header, and
                    // the front and after URLs go to the two images.
                    getView<TextView>(R.id.tv_content).textIndent2Char(item?.medicalCaseAbstract)
                    getView<ImageView>(R.id.img_before).loadImg(item?.medicalCaseFrontUrl)
                    getView<ImageView>(R.id.img_after).loadImg(item?.medicalCaseAfterUrl)
                }
            }

        }
    }

    override fun getLayoutRes(): Int = R.layout.share_project_box_case_fragment

}
