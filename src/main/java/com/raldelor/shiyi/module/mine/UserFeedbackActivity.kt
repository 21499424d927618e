/*
 * Lets the user type text and submits it from the toolbar button, whose label is set in initView.
 * Extras read once in setListener choose the path. With justGetContent and a bespeakNo, the text
 * is posted as a remark and RESULT_OK is returned. With justGetContent alone, the text goes back
 * to the caller as "content". Otherwise it is posted as user feedback, and onSuccess confirms and
 * closes.
 */
package com.raldelor.shiyi.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil

class UserFeedbackActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun getLayoutRes(): Int {
        return R.layout.mine_user_feedback_activity
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tv_toolbar_right).text = "提交"
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    override fun setListener() {
        super.setListener()
        val bundle = intent?.getExtras()
        // With no extras these fall back to false, "" and 0, which gives the plain feedback path.
        val justGetContent = bundle?.getBoolean("justGetContent") ?: false
        val bespeakNo = bundle?.getString("bespeakNo") ?: ""
        val type = bundle?.getInt("type") ?: 0
        findViewById<TextView>(R.id.tv_toolbar_right).setOnClickListener {
            val edt = findViewById<EditText>(R.id.edt_content)
            // Trimmed first, so input of only spaces counts as blank and is rejected with a toast.
            val text = edt.text.toString().trim()
            if (text.isBlank()) {
                ToastUtil.showToast("输入内容不能为空")
            } else if (justGetContent) {
                // 有预约号时直接提交备注，否则把内容返回给调用方
                if (bespeakNo.length > 0) {
                    // Sends the remark with status "T"; this call's own callback shows the dialog
                    // and returns RESULT_OK with an empty Intent.
                    mPresenter.add("bespeakNo", bespeakNo)
                        .add("type", type)
                        .add("status", "T")
                        .add("mark", text)
                        .post(RetrofitHelper.center::updateBespeakInfo
                        ) {
                            showTipSingleNoCancelableDialog("备注成功").setOnAffirmClickListener {
                                setResult(Activity.RESULT_OK, Intent())
                                finish()
                            }
                        }
                } else {
                    // The caller reads the typed text from the "content" extra.
                    val intent = Intent()
                    intent.putExtra("content", text)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            } else {
                // This post has no callback of its own, so success arrives through onSuccess.
                mPresenter.add("text", text)
                    .post(RetrofitHelper.center::saveUserFeedback)
            }
        }
    }

    /**
     * After a successful submit, the dialog cannot be dismissed without confirming, and confirming
     * closes the screen.
     */
    override fun onSuccess(any: Any?) {
        showTipSingleNoCancelableDialog("提交成功").setOnAffirmClickListener {
            finish()
        }
    }
}
