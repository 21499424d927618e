/*
 * Shows one SMS template in one of three modes taken from the launching intent: adding a new
 * template, viewing one read-only, or editing one. On resume it reads the mode and template number
 * once, locks the fields in view mode and, for view or edit, has the presenter load the detail;
 * onSuccess stores it and fills the fields through updateUI. Saving checks the four fields and
 * posts them to one add endpoint, adding the template number only when editing. The toolbar's
 * right text opens a fresh copy of this screen in edit mode.
 */
package com.raldelor.shiyi.module.manage.sms

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.manager.sms.QueryMessageTemplateBean
import com.raldelor.shiyi.bean.manager.sms.QueryShortMessTemlDetail
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.limitMaxCount
import com.raldelor.shiyi.utils.setVisible
import com.raldelor.shiyi.utils.ToastUtil

class SmsTemplateDetailActivity:BaseMVPAppCompatActivity<IBaseView,QuickPresenter>(),
    IBaseView {
    /**
     * Loaded template detail, null until the detail request succeeds; updateUI fills nothing while
     * it is null.
     */
    var mData: QueryMessageTemplateBean.Companion.SMSTemplateModel? = null
    /**
     * Also serves as the first-resume flag in onResume: while it is null the extras are read
     * again.
     */
    var mSmsNo:String? = null
    var mPageType: PageType = PageType.Add
    enum class PageType{
        Add,
        Display,
        Edit
    }

    override fun initPresenter(): QuickPresenter =QuickPresenter()

    override fun initData(savedInstanceState: Bundle?) {
        // The third argument compares against the title set in setToolbar, so it matches the page
        // type only if setToolbar has already run.
        findViewById<EditText>(R.id.edit_content).limitMaxCount(50,findViewById(R.id.tv_content_num),title!="查看模板")
        findViewById<EditText>(R.id.edit_expaln).limitMaxCount(80,findViewById(R.id.tv_explan_num),title!="查看模板")
    }

    override fun setToolbar() {
        super.setToolbar()
        // A launch without extras, or without a PageType under intent_pageType, throws here.
        val type = intent.extras!!.get(intent_pageType) as  PageType
        findViewById<TextView>(R.id.tv_explan_num).setVisible(true)
        title = when(type){
            PageType.Add->"新建模板"
            PageType.Display->"查看模板"
            PageType.Edit->"修改模板"
        }
        // The click handler is attached in every mode; onResume labels it only in Display mode.
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            val intent = Intent(this,SmsTemplateDetailActivity::class.java)
            intent.putExtras(Bundle().apply {
                putSerializable(intent_pageType,PageType.Edit)
                putString(intent_smsNo,mSmsNo)
            })
            startActivity(intent)
        }
    }
    override fun initView() {
        super.initView()
        findViewById<Button>(R.id.btn_save_submit).setOnClickListener {
            submit()
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_sms_template_edit

    companion object{
        const val intent_pageType = "intent_pageType"
        const val intent_smsNo = "intent_smsNo"
    }

    /**
     * A detail reply fills the form; any other success, such as the save reply, closes the screen.
     */
    override fun onSuccess(any: Any?) {
        if(any is QueryShortMessTemlDetail){
            mData = any.shortMessTeml
            updateUI()
        }else{
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // In Add mode no number is passed, so mSmsNo stays null and this block runs again on every
        // resume.
        if(this.mSmsNo == null){
            mPageType = intent.extras!!.get(intent_pageType) as  PageType
            mSmsNo = intent.extras!!.getString(intent_smsNo)
            if(mPageType == PageType.Display){
                findViewById<TextView>(R.id.tv_toolbar_right).apply {
                    text = "编辑"
                }
            }
            updateUI()
        }
        // Runs on every resume, so returning from the edit copy opened by the toolbar reloads the
        // changed template here.
        if(mPageType != PageType.Add && mSmsNo != null){
            mPresenter.add("shortMessTemlNo",mSmsNo!!)
                .post(RetrofitHelper.center::queryShortMessTemlDetail)
        }

    }

    private fun updateUI(){
        if(mPageType == PageType.Display){
            findViewById<EditText>(R.id.edit_name).let {
                it.isEnabled = false
            }
            findViewById<EditText>(R.id.edit_mark).let {
                it.isEnabled = false
            }
            findViewById<EditText>(R.id.edit_content).let {
                it.isEnabled = false
            }
            findViewById<EditText>(R.id.edit_expaln).let {
                it.isEnabled = false
            }
            findViewById<Button>(R.id.btn_save_submit).let {
                it.visibility = View.GONE
            }

        }

        // The first call comes before the detail arrives, with mData null, so it only locks the
        // fields. The second call, after loading, fills them.
        if(mPageType == PageType.Add || mData == null)
            return
        findViewById<EditText>(R.id.edit_name).let {
            it.setText(mData?.shortMessTilte)
        }
        findViewById<EditText>(R.id.edit_mark).let {
            it.setText(mData?.shortMessRemark)
        }
        findViewById<EditText>(R.id.edit_content).let {
            it.setText(mData?.shortMessText)
        }
        findViewById<EditText>(R.id.edit_expaln).setText(mData?.applyExplain)
    }

    private fun submit(){
        val name = findViewById<EditText>(R.id.edit_name).text.toString()
        val content = findViewById<EditText>(R.id.edit_content).text.toString()
        val expaln = findViewById<EditText>(R.id.edit_expaln).text.toString()
        val mark = findViewById<EditText>(R.id.edit_mark).text.toString()
        if (name.isEmpty()) {
            ToastUtil.showToast("请输入模板名称")
            return
        }
        // Names of 50 characters or more are refused, so a 49-character name passes and a
        // 50-character one shows the toast.
        if(name.length >= 50){
            ToastUtil.showToast("模板名称不能超过50个字符")
            return
        }
        if (content.isEmpty()) {
            ToastUtil.showToast("请输入短信内容")
            return
        }
        if (expaln.isEmpty()) {
            ToastUtil.showToast("请输入短信申请说明")
            return
        }
        // A 50-character remark is refused; 49 passes.
        if (mark.length >= 50) {
            ToastUtil.showToast("模板备注不能超过40个字符")
            return
        }
        mPresenter.add("shortMessTitle", name)
            .add("shortMessText", content)
            .add("shortMessRemark", mark)
            .add("applyExplain", expaln)
            .apply { if(mPageType == PageType.Edit) add("shortMessTemlNo",this@SmsTemplateDetailActivity.mSmsNo!!)}
            .post(RetrofitHelper.center::addMessageTemplate)
    }
}
