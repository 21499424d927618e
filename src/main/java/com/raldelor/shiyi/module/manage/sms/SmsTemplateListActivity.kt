/*
 * Shows the server's SMS templates in a list and reloads it on every resume and after a delete.
 * onResume posts queryMessageTemplate through the presenter, and onSuccess refills mData and
 * notifies the adapter, which binds each item and sets up its send button according to the audit
 * state. Tapping an item opens the detail screen in display mode, and the toolbar text opens it in
 * add mode. A long press opens a bottom popup whose delete path asks for confirmation before
 * posting deleteMessageTemplate. The send button checks the remaining quota with
 * queryMessagePackageUseInfo before it starts the send screen.
 */
package com.raldelor.shiyi.module.manage.sms

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.citylib.widget.CommonPopupWindow
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.sms.QueryMessagePackageUseInfoBean
import com.raldelor.shiyi.bean.manager.sms.QueryMessageTemplateBean
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.ToastUtil
import com.raldelor.shiyi.widget.SpacesItemDecoration

import java.sql.Date
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

class SmsTemplateListActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    /**
     * This is the single list handed to the adapter. onSuccess changes it in place, so the adapter
     * keeps the same instance, and click positions index straight into it.
     */
    internal val mData: MutableList<QueryMessageTemplateBean.Companion.SMSTemplateModel> = ArrayList()

    private val mAdapter: BaseQuickAdapter<QueryMessageTemplateBean.Companion.SMSTemplateModel, BaseViewHolder> by lazy {
        object :BaseQuickAdapter<QueryMessageTemplateBean.Companion.SMSTemplateModel, BaseViewHolder>(R.layout.sms_template_list_item, mData) {
            override fun convert(helper: BaseViewHolder?, item: QueryMessageTemplateBean.Companion.SMSTemplateModel?) {
                helper?.setText(R.id.tv_template_title, item!!.shortMessTilte)
                helper?.setText(R.id.tv_template_content, item!!.shortMessText)
                helper?.setText(R.id.tv_template_remark, item!!.shortMessRemark)
                helper?.setText(R.id.tv_template_state, item!!.auditStateChinaString)

                // java.sql.Date reads createTime as milliseconds since the epoch, and the pattern
                // keeps only year, month and day in the device locale.
                var time = item!!.createTime

                var sd = Date(time)

                var format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

                var s = format.format(sd)

                helper?.setText(R.id.tv_template_time, s )

                var btn:ImageButton? = helper?.getView(R.id.image_template_state)

                // Only Pass templates get a send action. Ing shows a toast, and every other state,
                // null included, falls to the last branch. The listener is set again on every bind
                // because holders are recycled, so a reused button would otherwise keep the
                // previous item's action.
                if (item.auditState == QueryMessageTemplateBean.Companion.SMSTemplateModel.AuditState.Pass) {
                    helper?.setTextColor(R.id.tv_template_state, resources.getColor(R.color.green))
                    btn?.setImageDrawable(resources.getDrawable(R.mipmap.dx_push_light))
                    btn?.setOnClickListener { onClickSmsSendButton(item) }
                } else if (item.auditState == QueryMessageTemplateBean.Companion.SMSTemplateModel.AuditState.Ing) {
                    helper?.setTextColor(R.id.tv_template_state, resources.getColor(R.color.blue))
                    btn?.setImageDrawable(resources.getDrawable(R.mipmap.dx_push_dark))
                    btn?.setOnClickListener { ToastUtil.showToast("审核中") }
                } else {
                    helper?.setTextColor(R.id.tv_template_state, resources.getColor(R.color.red))
                    btn?.setImageDrawable(resources.getDrawable(R.mipmap.dx_push_dark))
                    btn?.setOnClickListener { ToastUtil.showToast("审核未通过") }
                }
            }
        }
    }

    public override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun setToolbar() {
        super.setToolbar()
        findViewById<TextView>(R.id.tv_toolbar_right).text = "新增"
    }

    override fun setListener() {
        super.setListener()
        // The add path passes only the page type and no template number.
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener({
            var bundle = Bundle()
            bundle.putSerializable("intent_pageType", SmsTemplateDetailActivity.PageType.Add)

            val intentData = Intent(this, SmsTemplateDetailActivity::class.java)
            intentData.putExtras(bundle)
            startActivity(intentData)
        })

        // The position is valid for mData because the adapter displays that same list.
        mAdapter.setOnItemClickListener { adapter, _, position ->

            var model: QueryMessageTemplateBean.Companion.SMSTemplateModel = mData.get(position)

            var bundle = Bundle()
            bundle.putSerializable("intent_pageType", SmsTemplateDetailActivity.PageType.Display)
            bundle.putString("intent_smsNo", model.shortMessTemlNo)

            val intentData = Intent(this, SmsTemplateDetailActivity::class.java)
            intentData.putExtras(bundle)
            startActivity(intentData)

        }

        // The model is captured when the press happens, and the later delete call uses that
        // captured object.
        mAdapter.setOnItemLongClickListener { adapter, _, position ->

            var model: QueryMessageTemplateBean.Companion.SMSTemplateModel = mData.get(position)

            // The popup is anchored to the bottom of the content view. Tapping delete dismisses it
            // first, then delete asks for confirmation in its own dialog.
            CommonPopupWindow.Builder(this)
                    .setView(R.layout.layout_delete)
                    .setWidthAndHeight(1, 0)
                    .setBackGroundAlpha(0.7F)
                    .setOutsideTouchable(false)
                    .setAnimationStyle(R.style.pop_anim_bottom)
                    .setOnChildListener { view, pw ->
                        view.findViewById<View>(R.id.tv_delete).setOnClickListener { pw.dismiss();delete(model) }
                        view.findViewById<View>(R.id.tv_cancel).setOnClickListener { pw.dismiss() }
                    }
                    .create()
                    .showAtLocation(findViewById<View>(android.R.id.content), Gravity.BOTTOM, 0, 0)
            // Returning true reports the long press as handled by this listener.
            true
        }

    }

    override fun initView() {
        super.initView()

        val mRecyclerView = findViewById<RecyclerView>(R.id.common_RecyclerView)
        // This tells RecyclerView that its own size does not depend on the adapter contents.
        mRecyclerView.setHasFixedSize(true)

        val layoutManager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = layoutManager

        // 分割线
        val padding = DisplayUtil.dip2px(applicationContext, 20F)
        mRecyclerView.addItemDecoration(SpacesItemDecoration(padding, true))

        mRecyclerView.adapter = mAdapter
    }

    /**
     * Deleting takes two steps: the user confirms, then the post sends shortMessTemlNo, or an
     * empty string if it is null. On success, a dialog that cannot be cancelled is shown, and its
     * confirm button triggers the reload.
     */
    internal fun delete(bean: QueryMessageTemplateBean.Companion.SMSTemplateModel) {
        showTipDialog("确认删除").setOnAffirmClickListener {
            mPresenter.add("shortMessTemlNo",bean.shortMessTemlNo?:"")
                    .post(RetrofitHelper.center::deleteMessageTemplate, {
                        showTipSingleNoCancelableDialog("删除成功").setOnAffirmClickListener {
                            // Refetches the list so the deleted template disappears. It uses the
                            // same request as onResume.
                            mPresenter.post(RetrofitHelper.center::queryMessageTemplate)
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()

        // Loading here instead of in initData refreshes the list when the user returns from the
        // detail, add or send screens.
        mPresenter.post(RetrofitHelper.center::queryMessageTemplate)
    }

    override fun onSuccess(any: Any?) {
        // The cast and the !! assume every result reaching here is a template list with a non-null
        // shortMessTemls. Clearing before addAll replaces the content instead of appending to it.
        val bean: QueryMessageTemplateBean = any as QueryMessageTemplateBean
        mData.clear()
        mData.addAll(bean.shortMessTemls!!)
        mAdapter.notifyDataSetChanged()
    }

    fun onClickSmsSendButton(sms:QueryMessageTemplateBean.Companion.SMSTemplateModel) {
        // Navigation happens only if the response is a QueryMessagePackageUseInfoBean. For
        // example, remainMess 0 shows the toast and stops, while remainMess 1 opens the send
        // screen with the template number and the whole serialized model.
        mPresenter.post(RetrofitHelper.center::queryMessagePackageUseInfo, {

            if (it is QueryMessagePackageUseInfoBean) {
                if (it.remainMess <= 0) {
                    ToastUtil.showToast("本月您已经没有可用群发次数了哦！")
                    return@post
                }

                var bundle = Bundle()
                bundle.putString(SmsTemplateSendActivity.intent_smsNo, sms.shortMessTemlNo)
                bundle.putSerializable(SmsTemplateSendActivity.intent_smsData, sms)

                var intentData = Intent(this, SmsTemplateSendActivity::class.java)
                intentData.putExtras(bundle)
                startActivity(intentData)
            }

        })
    }

    /**
     * This layout must contain common_RecyclerView and tv_toolbar_right, which initView,
     * setToolbar and setListener look up.
     */
    public override fun getLayoutRes(): Int {
        return R.layout.common_toolbar_recyclerview
    }

    /**
     * Left empty because onResume does the loading.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }
}
