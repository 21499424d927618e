/*
 * Lets the user search their contacts by nickname, real name or phone number, filtering the list
 * on the device. startRequest posts one query for a level of contacts and appends the answer to
 * mDataSource; nothing is shown until a search runs. A search scans mDataSource, copies each match
 * into mDataResult and moves the matches into mData. mData is the one list that the adapter and
 * TitleItemDecoration both read. notifyAdapter fills and A-Z sorts that list before refreshing.
 * Tapping a row opens the customer detail screen, and rows with sub-contacts also open
 * ClientActivity one level deeper.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.ClientListBean
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.module.clicent.util.PinyinComparator
import com.raldelor.shiyi.module.clicent.util.PinyinUtils
import com.raldelor.shiyi.module.clicent.util.TitleItemDecoration
import com.raldelor.shiyi.module.customer.CustomerDetActivity
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.KeyBoardUtil
import com.raldelor.shiyi.utils.LogUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.loadImg
import com.raldelor.shiyi.utils.setVisible
import kotlinx.android.synthetic.main.client_search_activity.*
import java.util.Collections

/**
 * 人脉搜索（姓名、手机号码）
 */
class SearchActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {

    /**
     * Shared with the adapter and the title decoration, so it is only changed in place and never
     * replaced.
     */
    val mData: MutableList<ClientListBean.OneConnectionsBean> = mutableListOf()
    /**
     * The full unfiltered list from the request. It is only appended to, so each search runs
     * against everything received so far.
     */
    private var mDataSource: MutableList<ClientListBean.OneConnectionsBean> = mutableListOf()
    /**
     * Working list rebuilt on each search. It is cleared before every scan and then copied into
     * mData.
     */
    private var mDataResult: MutableList<ClientListBean.OneConnectionsBean> = mutableListOf()

    /**
     * Built lazily, so it is first created when initView assigns it to the RecyclerView.
     */
    private val mAdapter: BaseQuickAdapter<ClientListBean.OneConnectionsBean, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<ClientListBean.OneConnectionsBean, BaseViewHolder>(R.layout.client_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: ClientListBean.OneConnectionsBean?) {
                if (helper == null) return
                // Shows the level label from getUserNodeStr and the count of sub-contacts.
                helper.setText(R.id.tv_client_level, "${item?.getUserNodeStr()}度人脉      子人脉：${item?.subConnectionsCount}")
                // With a real name the row reads "nickName(name)", otherwise only the nickname is
                // shown.
                if (!TextUtils.isEmpty(item?.name)) {
                    helper.setText(R.id.tv_nick_name, "${item?.nickName}(${item?.name})")
                } else {
                    helper.setText(R.id.tv_nick_name, item?.nickName)
                }
                helper.getView<ImageView>(R.id.img_head).loadImg(item?.headimgurl)

                if (item?.getImportant()!!) helper.getView<TextView>(R.id.tv_important).setVisible(true)
                else helper.getView<TextView>(R.id.tv_important).setVisible(false, true)
                //有下一级人脉
                if (item.subConnectionsCount > 0) {
                    helper.getView<View>(R.id.ic_option).setVisible(true)
                    helper.getView<ViewGroup>(R.id.ly_all_view).setOnClickListener {
                        val bundle = Bundle()
                        bundle.putInt("userNode", item.userNode + 1)
                        bundle.putString("cusUserNo", item.userNo)
                        val intent = Intent(this@SearchActivity, ClientActivity::class.java)
                        intent.putExtras(bundle)
                        this@SearchActivity.startActivity(intent)
                    }
                } else {
                    helper.getView<View>(R.id.ic_option).setVisible(false, true)
                    helper.getView<ViewGroup>(R.id.ly_all_view).apply {
                        setOnClickListener(null)
                        isClickable = false
                    }
                }
            }
        }
    }

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        common_RecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context?.applicationContext)
            // The decoration is given mData itself, so its section titles follow the same list and
            // order the adapter shows.
            addItemDecoration(TitleItemDecoration(context?.applicationContext!!, mData))
            addItemDecoration(DividerItemDecoration(context?.applicationContext, DividerItemDecoration.VERTICAL))
            adapter = mAdapter
        }
    }

    override fun startRequest() {
        super.startRequest()
        val intent = intent
        // The fallbacks apply only when the intent has no extras. If extras exist but lack
        // "userNode", Bundle.getInt returns 0, not 1. cusUserNo falls back to the logged-in user's
        // userNo.
        val userNodeQuery = intent?.extras?.getInt("userNode") ?: 1
        val cusUserNoQuery = intent?.extras?.getString("cusUserNo") ?: CommonVariable.user?.userNo!!
        // The response only fills mDataSource; the list stays empty until the user searches.
        mPresenter.add("userNode", userNodeQuery).add("cusUserNo", cusUserNoQuery).post(RetrofitHelper.center::queryOneContactsNew, {
            if (it is ClientListBean) {
                if (it.oneConnections != null) mDataSource.addAll(it.oneConnections!!)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The keyboard request is posted 200 ms later so the field is on screen when showSoftInput
        // is called.
        edt_search.postDelayed({
            edt_search.context.getSystemService(Context.INPUT_METHOD_SERVICE).run {
                (this as InputMethodManager).showSoftInput(edt_search, 0)
            }
        }, 200)
    }

    override fun setListener() {
        super.setListener()
        tv_cancel.setOnClickListener { onBackPressed() }
        edt_search.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val edtContent = edt_search.text.toString().trim()
                // A blank query, including one that is only spaces after trim, shows a toast and
                // stops without touching the current list.
                if (edtContent.isBlank()) {
                    ToastUtil.showToast("搜索内容不能为空")
                    return@setOnEditorActionListener false
                }
                mDataResult.clear()
                // An empty source means the request has not filled anything yet, so a different
                // toast is shown instead of "no results".
                if (mDataSource.isNotEmpty()) {
                    for (i in 0 until mDataSource.size) {
                        // Stays -1 unless nickName, name or phoneNo contains the query as a
                        // case-sensitive substring. For example, query "138" matches phoneNo
                        // "13800001111", and a match in several fields still adds the row once.
                        var index = -1
                        if (!TextUtils.isEmpty(mDataSource[i].nickName) && mDataSource[i].nickName!!.contains(edtContent)) index = i
                        if (!TextUtils.isEmpty(mDataSource[i].name) && mDataSource[i].name!!.contains(edtContent)) index = i
                        if (!TextUtils.isEmpty(mDataSource[i].phoneNo) && mDataSource[i].phoneNo!!.contains(edtContent)) index = i
                        if (index != -1) {
                            // Each match is copied field by field into a new bean. Later changes
                            // to items in mData, such as filling or sorting, therefore do not
                            // reach the beans in mDataSource.
                            val bean = ClientListBean.OneConnectionsBean()
                            bean.userNo = mDataSource[index].userNo
                            bean.nickName = mDataSource[index].nickName
                            bean.headimgurl = mDataSource[index].headimgurl
                            bean.userNode = mDataSource[index].userNode
                            bean.tag = mDataSource[index].tag
                            bean.importanceTag = mDataSource[index].importanceTag
                            bean.subConnectionsCount = mDataSource[index].subConnectionsCount
                            bean.letters = mDataSource[index].letters
                            bean.birthday = mDataSource[index].birthday
                            bean.sex = mDataSource[index].sex
                            bean.age = mDataSource[index].age
                            bean.economicPower = mDataSource[index].economicPower
                            bean.name = mDataSource[index].name
                            bean.userStatus = mDataSource[index].userStatus
                            bean.professional = mDataSource[index].professional
                            bean.demandReason = mDataSource[index].demandReason
                            bean.spendHabits = mDataSource[index].spendHabits
                            bean.spendAttention = mDataSource[index].spendAttention
                            bean.level = mDataSource[index].level
                            bean.intentionPart = mDataSource[index].intentionPart
                            bean.createTime = mDataSource[index].createTime
                            bean.phoneNo = mDataSource[index].phoneNo
                            mDataResult.add(bean)
                            LogUtil.d("搜索结果/昵称" + mDataSource[index].nickName)

                            LogUtil.d("搜索结果/真实姓名" + mDataSource[index].name)
                        }
                    }
                    // The adapter was built on mData, so clearing its data empties mData before
                    // the new results are added.
                    mAdapter.data.clear()
                    mData.addAll(mDataResult)
                    notifyAdapter()
                    if (mDataResult.isEmpty()) ToastUtil.showToast("暂无相关数据")
                } else {
                    ToastUtil.showToast("暂时无法提供数据搜索")
                }
            }
            // Returns false even after a search, so the edit box's default handling for the action
            // still runs.
            false
        }

        // Positions index mData directly because the adapter displays that same list.
        mAdapter.setOnItemClickListener { _, _, position ->
            val bean = mData[position]
            //格式化数据，提供的入参接口
            val userBean = UserBean()
            userBean.nickName = bean.nickName
            userBean.userNo = bean.userNo
            userBean.headimgurl = bean.headimgurl
            //跳转到客户详情
            val bundle = Bundle()
            bundle.putString("userNo", bean.userNo)
            bundle.putInt("subCount", bean.subConnectionsCount)
            // The detail screen receives a reduced UserBean holding only nickname, userNo and head
            // image, plus the sub-contact count.
            bundle.putSerializable("userBean", userBean)
            val intent = Intent(this@SearchActivity, CustomerDetActivity::class.java)
            intent.putExtras(bundle)
            startActivityForResult(intent, 0)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun notifyAdapter() {
        //含有字母或者中文的list集合
        var list = mData
        list = PinyinUtils.filledData(list)
        //进行排序（实现了A-Z首字母的排序实现）
        list.apply {
            mData.clear()
            mData.addAll(this)
            Collections.sort(mData, PinyinComparator())
        }

        mAdapter.notifyDataSetChanged()
    }

    //请求成功
    override fun onSuccess(any: Any?) {
        // Replaces the shown list with the response's contacts. A missing contact list leaves the
        // list empty and shows a toast, and the list is re-sorted and refreshed either way.
        mData.clear()
        if (any is ClientListBean) {

            if (any.oneConnections != null) mData.addAll(any.oneConnections!!)
            else ToastUtil.showToast("暂无符合要求的数据")
        }
        notifyAdapter()
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the screen stops, the counterpart of showing it in onStart.
        KeyBoardUtil.closeKeyBord(this)
    }

    override fun getLayoutRes(): Int {
        return R.layout.client_search_activity
    }
}
