/*
 * Shows a customer's record timeline as a paged list with pull-to-refresh and load-more. The
 * fragment reads a customer number and user bean from its arguments, and every request posts
 * cusUserNo, page, a limit of 20 and domainName to findClientRecord through the presenter.
 * Start-up and refresh replies arrive in onSuccess, which replaces the adapter's data, while
 * load-more replies go to an inline callback that appends rows. Both paths share mCurrentPage and
 * isLastPage, and getData sends mCurrentPage unchanged, so it must be reset to 1 before a refresh.
 */
package com.raldelor.shiyi.module.customer

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.customer.RecordBean
import com.raldelor.shiyi.bean.customer.UserBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_cus_record.*

class RecordFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {
    companion object {
        /**
         * Stores the arguments under the keys "userNo" and "userBean"; initData reads them back by
         * the same keys, so the two must stay in step.
         */
        fun instance(userNo: String, userBean: UserBean): RecordFragment {
            val rf = RecordFragment()
            val bundle = Bundle()
            bundle.putString("userNo", userNo)
            bundle.putSerializable("userBean", userBean)
            rf.arguments = bundle
            return rf
        }
    }

    private var bean: UserBean? = null
    // Sent as cusUserNo through toString(), so a null value goes out as the text "null".
    var userNo: String? = null
    override fun initPresenter() = QuickPresenter()

    override fun initView() {
        super.initView()
        refresh_cus_record.setEnableAutoLoadMore(true)
        refresh_cus_record.setEnableRefresh(true)
        recy_cus_record.setHasFixedSize(true)
        val mLayoutManager = LinearLayoutManager(activity)
        recy_cus_record.layoutManager = mLayoutManager
        // A spacing of 0 dp is converted to pixels and handed to the decoration.
        val space = DisplayUtil.dip2px(recy_cus_record.context, 0f)//间隔
        val itemDecoration = SpacesItemDecoration(space, false)
        recy_cus_record.addItemDecoration(itemDecoration)
        // recordAdapter is lazy, so this first access is what creates it.
        recy_cus_record.adapter = recordAdapter
    }

    override fun initData(savedInstanceState: Bundle?) {
        userNo = arguments?.getString("userNo")
        // The nullable cast gives null when the argument is absent.
        bean = arguments?.getSerializable("userBean") as UserBean?
    }

    override fun setListener() {
        super.setListener()
        refresh_cus_record.setOnRefreshListener {
            // A refresh starts again from the first page.
            mCurrentPage = 1
            getData()
        }
        refresh_cus_record.setOnLoadMoreListener {
            // This call asks for the page after the last one loaded; it becomes the current page
            // once it arrives.
            mPresenter
                    .add("cusUserNo", userNo.toString())
                    .add("page", mCurrentPage + 1)
                    .add("limit", 20)
                    .add("domainName", CommonVariable.domainName)
                    .post(RetrofitHelper.center::findClientRecord, {
                        if (it is RecordBean) {
                            // Example: once page 1 is shown, load-more asks for page 2, and
                            // mCurrentPage only becomes 2 here, after a RecordBean reply.
                            mCurrentPage++
                            val list = it.o?.list
                            // A reply without the flag is treated as the last page.
                            isLastPage = it.o?.isLastPage ?: true
                            // A missing or empty list means the server has no more records.
                            if (list != null && list.isNotEmpty()) {
                                val records = recordAdapter.data
                                // The new rows are appended to the adapter's own data list, which
                                // is then set back, so earlier pages stay in place.
                                records.addAll(list)
                                recordAdapter.setNewData(records)
                                if (isLastPage) {
                                    refresh_cus_record.finishLoadMoreWithNoMoreData()
                                } else {
                                    refresh_cus_record.finishLoadMore()
                                }
                            } else {
                                refresh_cus_record.finishLoadMoreWithNoMoreData()
                            }
                            recordAdapter.notifyDataSetChanged()
                        }
                    })

        }
    }

    override fun startRequest() {
        super.startRequest()
        // Loads mCurrentPage, which is 1 until a load-more succeeds.
        getData()
    }

    private fun getData() {
        mPresenter
                .add("cusUserNo", userNo.toString())
                .add("page", mCurrentPage)
                .add("limit", 20)
                .add("domainName", CommonVariable.domainName)
                .post(RetrofitHelper.center::findClientRecord)
    }

    // A failed reply reaches no callback passed to a request, so the refresh or load-more it
    // answered ends here; the page stays at the last one loaded.
    override fun onFailed(errorMsg: String?, errorCode: String?) {
        super.onFailed(errorMsg, errorCode)
        refresh_cus_record.finishRefresh()
        refresh_cus_record.finishLoadMore()
    }

    override fun onSuccess(any: Any?) {
        refresh_cus_record.finishRefresh()
        // Clears the no-more-data state left by an earlier load-more, so loading can resume after
        // a refresh; it is set again below if this page is the last.
        refresh_cus_record.setNoMoreData(false)
        if (any is RecordBean) {
            isLastPage = any.o?.isLastPage ?: true
            // Expects both o and its list to be present, since the `!!` throws when either is
            // null.
            val size = any.o?.list!!.size
            if (size > 0) {
                recordAdapter.setNewData(any.o!!.list)
                recordAdapter.notifyDataSetChanged()
            } else {
                // An empty first page swaps the refresh layout for the empty-state layout.
                layout_cus_empty.setVisible(true)
                refresh_cus_record.setVisible(false)
            }
            if (isLastPage) {
                refresh_cus_record.setNoMoreData(true)
            }
        }
    }

    // Number of the last page loaded; the refresh listener sets it back to 1.
    var mCurrentPage = 1
    // Starts as true and is only changed by a reply's isLastPage value.
    var isLastPage = true
    override fun getLayoutRes(): Int = R.layout.fragment_cus_record
    val recordAdapter: BaseQuickAdapter<RecordBean.Odata.ListData, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<RecordBean.Odata.ListData, BaseViewHolder>(R.layout.item_cus_record) {
            /**
             * Nullable Ints that the when below compares by value with the Int from
             * getItemViewType.
             */
            val TYPE_TOP: Int? = 1
            val TYPE_NORMAL: Int? = 2
            override fun convert(helper: BaseViewHolder?, item: RecordBean.Odata.ListData?) {
                helper?.let {
                    val tvDot = helper.getView<TextView>(R.id.tvDot)
                    val params = tvDot.layoutParams as RelativeLayout.LayoutParams
                    // Position 0 gets a 36-pixel dot, hidden top line and darker text; every other
                    // row gets an 18-pixel dot, a visible top line and the tip grey colour. Each
                    // branch sets every one of these attributes, so a recycled holder does not
                    // keep the other style.
                    when (getItemViewType(helper.layoutPosition)) {
                        TYPE_TOP -> {
                            helper.setVisible(R.id.tvTopLine, false)
                            helper.setBackgroundRes(R.id.tvDot, R.drawable.item_cus_time_first)
                            helper.setTextColor(R.id.tv_record_time, resources.getColor(R.color.dark2_gray))
                            helper.setTextColor(R.id.tv_record_title, resources.getColor(R.color.dark2_gray))
                            params.height = 36
                            params.width = 36
                            helper.getView<TextView>(R.id.tvDot).layoutParams = params


                        }

                        else -> {
                            helper.setVisible(R.id.tvTopLine, true)
                            helper.setBackgroundRes(R.id.tvDot, R.drawable.item_cus_time_normal)
                            helper.setTextColor(R.id.tv_record_time, resources.getColor(R.color.gray_tip))
                            helper.setTextColor(R.id.tv_record_title, resources.getColor(R.color.gray_tip))
                            params.height = 18
                            params.width = 18
                            helper.getView<TextView>(R.id.tvDot).layoutParams = params

                        }
                    }
                    val l = item?.createTime
                    // A missing createTime is parsed as 0L.
                    val dateTime = TimeUtil.parseDateTime(l ?: 0L)
                    helper.setText(R.id.tv_record_time, TimeUtil.friendlyTime(dateTime))
                    helper.setText(R.id.tv_record_title, item?.text)
                }
            }

            override fun getItemViewType(position: Int): Int {
                // Position 0 maps to 1 and any other position to 2.
                return if (position == 0) TYPE_TOP!! else TYPE_NORMAL!!
            }
        }
    }
}
