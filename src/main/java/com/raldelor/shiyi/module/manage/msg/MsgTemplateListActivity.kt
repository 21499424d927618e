/*
 * Shows the user's message templates in a list and lets them search, add, open, delete and
 * mass-send them. The list lives in mData, which the lazily built adapter renders. Every list
 * response arrives in onSuccess and replaces mData wholesale, whether it comes from onResume, a
 * search or the refresh after a delete. Adding a template opens MsgTemplateDetailActivity in Add
 * mode, and tapping a row opens it in Display mode. Because onResume reloads the list, anything
 * changed on the detail screen shows up when the user comes back.
 */
package com.raldelor.shiyi.module.manage.msg

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.CommonVariable.MsgTemplateType
import com.raldelor.shiyi.base.CommonVariable.PageEditType
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.msg.MsgSendStatisticalBean
import com.raldelor.shiyi.bean.manager.msg.MsgTemplateListBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.utils.getQuickColor
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.widget.SpacesItemDecoration
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

class MsgTemplateListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>() {
    /**
     * Backing list shared by reference with the adapter, so it must be changed in place and then
     * followed by a notify call. Reassigning it would leave the adapter holding the old list.
     */
    val mData = mutableListOf<MsgTemplateListBean.AdvertTemplsBean>()
    override fun initPresenter() = QuickPresenter()

    /**
     * Built lazily so that mData and the activity context exist before the adapter is created. It
     * is first touched in initView or setListener.
     */
    private val mAdapter by lazy {
        object: BaseQuickAdapter<MsgTemplateListBean.AdvertTemplsBean, BaseViewHolder>(R.layout.sms_template_list_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: MsgTemplateListBean.AdvertTemplsBean?) {
                helper?.apply {
                    setText(R.id.tv_template_name, item!!.templName)
                    val textView = getView<TextView>(R.id.tv_template_content)
                    // Text templates show their text, and image templates show a fixed placeholder
                    // label instead of content.
                    textView.text = if (item.isText) item.templText else "[图片]"
                    setText(R.id.tv_template_addressee, item.templRemark)
                    setText(R.id.tv_template_state, item.statusCodeStr)
                    // The state image is always hidden, so the status shows only as the
                    // statusCodeStr text.
                    getView<View>(R.id.image_template_state)?.setVisible(false)
                }
                // createTime is read as epoch milliseconds and formatted in the device's default
                // locale and time zone as year-month-day.
                val date = Date(item!!.createTime)
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
                helper?.apply {
                    setText(R.id.tv_template_time, format)
                }
                helper?.apply {
                    val getView = getView<TextView>(R.id.tv_send)
                    getView?.apply {
                        // Status 1 colors the send button red, and every other status uses the
                        // grey tip color. The button itself stays visible for all statuses.
                        if (item.getStatusCode() == 1)
                            this.setTextColor(getQuickColor(R.color.red))
                        else
                            this.setTextColor(getQuickColor(R.color.gray_tip))
                        this.setVisible(true)

                        this.setOnClickListener {
                            // The status code is read again when the click happens, not when the
                            // row is bound. For example, -1 shows the rejected toast, 0 shows the
                            // under-review toast, and 1 or any other value goes on to check the
                            // mass-send balance.
                            when {
                                item.getStatusCode() == -1 -> ToastUtil.showToast("审核未通过")
                                item.getStatusCode() == 0 -> ToastUtil.showToast("审核中")
                                else -> getMassBalance(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server for this month's send record before a mass send. The template's
     * advertTemplNo is the value that would identify which template to send.
     */
    fun getMassBalance(item: MsgTemplateListBean.AdvertTemplsBean) {
        mPresenter.post(RetrofitHelper.center::queryAdvertSendRecord) {
            if (it is MsgSendStatisticalBean) {
                // A remainCount of zero or less, for example 0, stops the flow with a tip dialog.
                if (it.remainCount<=0)
                    showTipDialog("本月您已经没有可用群发次数了哦!")
                else Bundle().apply {
                    putString("templateNo", item.advertTemplNo)
                }
            }
        }
    }

    override fun setToolbar() {
        super.setToolbar()
        // Relabels the shared toolbar's right-hand text. Its click handler is attached separately
        // in setListener.
        findViewById<TextView>(R.id.tv_toolbar_right).apply {
            text = "新增"
        }
    }

    override fun setListener() {
        super.setListener()

        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener{
            // Bottom popup with two choices, text template or image template, plus a cancel. Each
            // choice opens the detail screen in Add mode with the matching MsgTemplateType and
            // then dismisses the popup.
            CommonPopupWindow.Builder(this)
                    .setView(R.layout.layout_manage_msg_mass_template_add)
                    .setWidthAndHeight(1)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setBackGroundAlpha(0.7f)
                    .setOnChildListener { view, popupWindow ->
                        view.findViewById<View>(R.id.tv_txt_template).setOnClickListener {
                            Bundle().apply {
                                putSerializable("intent_pageType", PageEditType.Add)
                                putSerializable("intent_createType", MsgTemplateType.Text)
                                val intent = Intent(this@MsgTemplateListActivity, MsgTemplateDetailActivity::class.java)
                                intent.putExtras(this)
                                startActivity(intent)
                                popupWindow.dismiss()
                            }
                        }
                        view.findViewById<View>(R.id.tv_pic_template).setOnClickListener {
                            Bundle().apply {
                                putSerializable("intent_pageType", PageEditType.Add)
                                putSerializable("intent_createType", MsgTemplateType.Img)
                                val intent = Intent(this@MsgTemplateListActivity, MsgTemplateDetailActivity::class.java)
                                intent.putExtras(this)
                                startActivity(intent)
                                popupWindow.dismiss()
                            }
                        }
                        view.findViewById<View>(R.id.tv_cancel).setOnClickListener{
                            popupWindow.dismiss()
                        }
                    }.create()
                    .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
        }

        // Opens the tapped template read-only. The detail screen gets the display mode, the text
        // or image type taken from isText, and the template number under "msgNo".
        mAdapter.setOnItemClickListener { adapter, view, position ->
            mData[position].apply bean@{
                Bundle().apply {
                    putSerializable("intent_pageType", PageEditType.Display)
                    putSerializable("intent_createType", if (this@bean.isText) MsgTemplateType.Text
                            else MsgTemplateType.Img )
                    putString("msgNo", this@bean.advertTemplNo)
                    val intent = Intent(this@MsgTemplateListActivity, MsgTemplateDetailActivity::class.java)
                    intent.putExtras(this)
                    startActivity(intent)
                }
            }
        }


        // A long press asks for confirmation through a bottom popup that cannot be dismissed by
        // touching outside it. Deleting goes through delete, which shows a second confirmation.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            mData[position].apply {
                CommonPopupWindow.Builder(this@MsgTemplateListActivity)
                        .setView(R.layout.layout_delete)
                        .setWidthAndHeight(1, 0)
                        .setBackGroundAlpha(0.7f)
                        .setOutsideTouchable(false)
                        .setAnimationStyle(R.style.pop_anim_bottom)
                        .setOnChildListener { view, popupWindow ->
                            view.findViewById<TextView>(R.id.tv_delete).setOnClickListener {
                                popupWindow.dismiss()
                                delete(this@apply)
                            }
                            view.findViewById<View>(R.id.tv_cancel).setOnClickListener {
                                popupWindow.dismiss()
                            }
                        }
                        .create()
                        .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)

            }
            // Returning true consumes the long press so that the ordinary item click does not also
            // fire.
            true
        }

        // Runs only on the keyboard's search action. A blank or whitespace-only query reloads the
        // full list, and any other text is sent as templName to search by name.
        findViewById<EditText>(R.id.edt_search).setOnEditorActionListener{ _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                var etSearch = findViewById<EditText>(R.id.edt_search)
                etSearch.text.toString().trim().apply {
                    if (isBlank()) {
                        mPresenter.post(RetrofitHelper.center::queryAdvertTemplList)
                    } else  mPresenter.add("templName", this)
                            .post(RetrofitHelper.center::queryAdvertTemplByTemplName)
                }
            }
            // Returning false leaves the event unconsumed, so the default keyboard handling still
            // runs.
            false
        }
        // Load-more ends immediately every time, so the list never pages. Everything shown comes
        // from a single list response.
        mAdapter.setOnLoadMoreListener({
            mAdapter.loadMoreEnd()
        },findViewById(R.id.common_RecyclerView))
    }

    /**
     * Confirm, then request the delete, then show a success dialog that cannot be cancelled.
     * Acknowledging that dialog re-fetches the list so the deleted row disappears.
     */
    fun delete(bean: MsgTemplateListBean.AdvertTemplsBean) {
        showTipDialog("确认删除")
                .setOnAffirmClickListener{
                    mPresenter.add("advertTemplNo", bean.advertTemplNo?:"")
                            .post(RetrofitHelper.center::deleteAdvertTempl){
                                showTipSingleNoCancelableDialog("删除成功").setOnAffirmClickListener {
                                    mPresenter.post(RetrofitHelper.center::queryAdvertTemplList)
                                }
                            }
                }
    }

    override fun initData(savedInstanceState: Bundle?) {
    }



    override fun initView() {
        super.initView()
        // Rows are separated by 20dp spacing, converted to pixels for this device.
        findViewById<RecyclerView>(R.id.common_RecyclerView).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@MsgTemplateListActivity)
            val value = DisplayUtil.dip2px(applicationContext, 20.0f)
            addItemDecoration(SpacesItemDecoration(value,true))
            adapter = mAdapter
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.manage_msg_template_list_activity
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every return to the foreground, including the first show. This is how
        // templates created or edited on the detail screen appear in the list.
        mPresenter.post(RetrofitHelper.center::queryAdvertTemplList)
    }

    /**
     * Only MsgTemplateListBean responses are handled here, and other successes are ignored. A null
     * advertTempls clears the list rather than keeping the old rows.
     */
    override fun onSuccess(any: Any?) {
        when(any) {
            is MsgTemplateListBean -> {
                mData.clear()
                any.advertTempls?.let{ mData.addAll(it)}
                mAdapter.notifyDataSetChanged()
            }
        }
    }


}
