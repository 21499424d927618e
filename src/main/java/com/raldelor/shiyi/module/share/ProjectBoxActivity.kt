/*
 * Shows project groups in a title list and the selected group's projects in a content list. One
 * request fetches the groups, and onSuccess refills mTitleData and selects the first group through
 * setContentData, which title taps also use. Tapping a project opens ProjectBoxDetailActivity with
 * that project's number and name.
 */
package com.raldelor.shiyi.module.share

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.doctor.FindProjectsBean
import com.raldelor.shiyi.module.share.adapter.ProjectBoxContentAdapter
import com.raldelor.shiyi.module.share.adapter.ProjectBoxTitleAdapter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.share_project_box_activity.*

/**
 * 项目宝匣
 */
class ProjectBoxActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    // Groups shown in the title list; the projects of the selected group become the content rows.
    private val mTitleData = mutableListOf<FindProjectsBean>()
    private val mContentData = mutableListOf<FindProjectsBean>()
    private val mTitleAdapter by lazy { ProjectBoxTitleAdapter(mTitleData) }
    private val mContentAdapter by lazy { ProjectBoxContentAdapter(mContentData) }

    override fun getLayoutRes(): Int = R.layout.share_project_box_activity

    override fun initPresenter(): QuickPresenter = QuickPresenter()

    override fun initView() {
        super.initView()
        recyclerView_title.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ProjectBoxActivity)
            this.adapter = mTitleAdapter
        }
        recyclerView_content.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@ProjectBoxActivity)
            // Adds a 1dp gap, converted to pixels for this screen, between content rows only.
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@ProjectBoxActivity, 1f)))
            this.adapter = mContentAdapter
        }
    }

    override fun startRequest() {
        super.startRequest()
        // Passes findTProjects as a reference; onSuccess treats its result as a list of
        // FindProjectsBean.
        mPresenter.get(RetrofitHelper.center::findTProjects)
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        super.setListener()
        mTitleAdapter.setOnItemOnClickListener {
            setContentData(it)
        }
        mContentAdapter.setOnItemOnClickListener {
            ToastUtil.showToast(it.projectName.toString())
            val bundle = Bundle().apply {
                putString("key", it.projectNo)
                putString("title", it.projectName)
            }
            val intent = Intent(this@ProjectBoxActivity, ProjectBoxDetailActivity::class.java)
            intent.apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }
    }

    // Precondition: index lies within mTitleData and that group's projects is non-null. Example:
    // tapping the third title gives index 2, so mContentData is refilled from
    // mTitleData[2].projects and currentPosition becomes 2 before both lists redraw.
    private fun setContentData(index: Int) {
        mContentData.clear()
        mContentData.addAll(mTitleData[index].projects!!)
        mTitleAdapter.currentPosition = index
        mContentAdapter.notifyDataSetChanged()
        mTitleAdapter.notifyDataSetChanged()
    }

    /**
     * 请求成功回调
     */
    override fun onSuccess(any: Any?) {
        mTitleData.clear()
        mTitleData.addAll(any as List<FindProjectsBean>)
        // An empty result leaves the content list as it was, since setContentData is skipped.
        if (mTitleData.isNotEmpty()) {
            setContentData(0)
        }
    }

}
