/*
 * Shows mass-message send records as a single list of group title rows, each followed by that
 * group's records. startRequest posts queryAdvertSendRecordList through QuickPresenter, and the
 * response reaches onSuccess. onSuccess flattens the response's map into mData, giving titles type
 * 0 and records type 1, then refreshes mAdapter. The adapter picks a layout and binding by that
 * type. Tapping a record opens MsgSendRecordDetailActivity, while tapping a title only shows a
 * toast.
 */
package com.raldelor.shiyi.module.manage.msg

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.msg.MsgMassRecordBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.widget.SpacesItemDecoration
import kotlinx.android.synthetic.main.common_toolbar_recyclerview.*

class MsgSendRecordListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {



    // Type 0 marks a title whose payload is shown through toString. Any other type marks a payload
    // that convert casts to MsgMassRecordBean.ContentBean.
    class MyMultiItemEntity(var type: Int, var any: Any?) : MultiItemEntity {
        override fun getItemType() = type
    }

    // The adapter is given this same list, so onSuccess fills it in place and click positions
    // index it directly.
    val mData: MutableList<MyMultiItemEntity> = mutableListOf()

    private val mAdapter: BaseMultiItemQuickAdapter<MyMultiItemEntity, BaseViewHolder> by lazy {
        object : BaseMultiItemQuickAdapter<MyMultiItemEntity, BaseViewHolder>(mData) {
            init {
                // These type numbers must match the ones onSuccess assigns, or rows get no
                // matching layout.
                addItemType(0, R.layout.layout_client_title_style)
                addItemType(1, R.layout.manage_msg_send_mass_record_list_item)
            }

            override fun convert(helper: BaseViewHolder?, item: MyMultiItemEntity?) {
                if (item?.type == 0) {
                    helper?.setText(R.id.tv_title, item.any.toString())

                } else {
                    // Every non-title entry must carry a ContentBean, otherwise this cast throws.
                    val data = item?.any as MsgMassRecordBean.ContentBean
                    // The same sendTime is formatted with two different mode arguments, one for
                    // the tv_month column and one for the tv_time column.
                    val day = TimeUtil.parseDateTimeChange(data.sendTime, 3)
                    val time = TimeUtil.parseDateTimeChange(data.sendTime, 5)

                    helper?.apply {

                        setText(R.id.tv_month, day)
                        setText(R.id.tv_time, time)
                        setText(R.id.tv_send_count, data.senedNum.toString() + "人")
                        setText(R.id.tv_msg_template, data.templName)
                        setText(R.id.tv_status, data.sendStrStatus)
                        // Only status "T" turns the status text red. Every other value, null
                        // included, uses the dark font colour.
                        if (data.sendStatus == "T") {
                            setTextColor(R.id.tv_status, getQuickColor(R.color.red))
                        } else {
                            setTextColor(R.id.tv_status, getQuickColor(R.color.font_dark))
                        }
                    }
                }
            }
        }
    }


    override fun getLayoutRes(): Int {
        return R.layout.common_toolbar_recyclerview
    }

    override fun initPresenter() = QuickPresenter()

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun initView() {
        super.initView()
        common_RecyclerView.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MsgSendRecordListActivity)
            addItemDecoration(SpacesItemDecoration(DisplayUtil.dip2px(this@MsgSendRecordListActivity, 1f)))
            adapter = mAdapter
        }
    }

    override fun startRequest() {
        super.startRequest()
        mPresenter.post(RetrofitHelper.center::queryAdvertSendRecordList)
    }

    override fun onSuccess(any: Any?) {
        if (any is MsgMassRecordBean) {
            // Clearing first makes a repeated request replace the rows instead of appending to
            // them. If map is null, the list stays empty.
            mData.clear()
            // each group key becomes a title row followed by its records
            any.map?.let {
                // For example, a map of {A: [r1, r2], B: [r3]} becomes [title A, r1, r2, title B,
                // r3], in the map's own iteration order.
                mData.addAll(it.flatMap { (key, value) ->
                    mutableListOf<MyMultiItemEntity>().apply {
                        add(MyMultiItemEntity(0, key))
                        addAll(value.map { MyMultiItemEntity(1, it) })
                    }
                })
            }
            // A full refresh is needed because the whole list may have changed.
            mAdapter.notifyDataSetChanged()

        }

    }

    override fun setListener() {
        super.setListener()
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (mData[position].type == 0) {
                ToastUtil.showToast("这是标题，点错了吧")
                return@setOnItemClickListener
            }

            startActivity(Intent(this@MsgSendRecordListActivity, MsgSendRecordDetailActivity::class.java))
        }
    }
}
