/*
 * Collects a client's name, birthday and sex, requests a match from matchLinkB and opens
 * ClientQuickAnalyzeReportActivity with the result. A date picker fragment and a selection dialog
 * write birthday and sex straight into their TextViews. The submit button validates and posts, and
 * onSuccess reads the same views again to build the report's extras. The views are therefore the
 * only state shared between the request and its response.
 */
package com.raldelor.shiyi.module.clicent

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPAppCompatActivity
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.client.MatchLinkBBean
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.module.mine.dialog.SelectSexDialog
import com.raldelor.shiyi.network.RetrofitHelper
import com.raldelor.shiyi.utils.ToastUtil

class QuickAnalyzeActivity : BaseMVPAppCompatActivity<IBaseView, QuickPresenter>(), IBaseView {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }


    override fun setListener() {
        super.setListener()
        val datePikerFragment: DatePikerFragment = DatePikerFragment()
        datePikerFragment.onSetExamTime {
            findViewById<TextView>(R.id.tv_birthday).run {
                text = it
            }
        }
        findViewById<TextView>(R.id.tv_birthday).run {
            setOnClickListener {
                // show() commits its transaction asynchronously. Executing it at once makes
                // isAdded true before a second tap can arrive, so the picker is not shown twice.
                if (!datePikerFragment.isAdded) {
                    datePikerFragment.show(fragmentManager, "birthday")
                    fragmentManager.executePendingTransactions()
                }
            }
        }


        val selectSexDialog = SelectSexDialog().apply {
            setOnSelectListener {
                findViewById<TextView>(R.id.tv_sex).run {
                    text = it
                }
            }
        }
        findViewById<TextView>(R.id.tv_sex).run {
            setOnClickListener {
                selectSexDialog.show(fragmentManager, "sex")
            }
        }

        // let, not run: the fields below are looked up in the activity, not inside the button.
        findViewById<Button>(R.id.btn_submit).let {
            it.setOnClickListener {
                val name = findViewById<EditText>(R.id.edt_name).text.toString().trim()
                val birthday = findViewById<TextView>(R.id.tv_birthday).text.toString().trim()
                val sex = findViewById<TextView>(R.id.tv_sex).text.toString().trim()
                // Checks run in order, so with both fields blank only the name message appears.
                // Sex is never checked, and only birthDay and type "0" are sent.
                when {
                    name.isBlank() -> ToastUtil.showToast("客户姓名不能为空")
                    birthday.isBlank() -> ToastUtil.showToast("客户生日不能为空")
                    else -> mPresenter.add("birthDay", birthday).add("type", "0").post(RetrofitHelper.center::matchLinkB)
                }
            }
        }
    }


    /**
     * The fields are read again here, so any edits made while the request was in flight are what
     * reach the report, rather than the values that were validated.
     */
    override fun onSuccess(any: Any?) {
        if (any is MatchLinkBBean) {
            val name = findViewById<EditText>(R.id.edt_name).text.toString().trim()
            val birthday = findViewById<TextView>(R.id.tv_birthday).text.toString().trim()
            val sex = findViewById<TextView>(R.id.tv_sex).text.toString().trim()
            val bundle = Bundle().apply {
                // The result is passed as a Parcelable, so MatchLinkBBean must implement
                // Parcelable for this to compile.
                putParcelable("data", any)
                putString("name", name)
                putString("sex", sex)
                putString("birthday", birthday)
            }
            val intent = Intent(this, ClientQuickAnalyzeReportActivity::class.java).apply {
                putExtras(bundle)
            }
            startActivity(intent)
        }
    }

    override fun getLayoutRes() = R.layout.client_quick_analyze_activity

    /**
     * Nothing is loaded on start; the only request is sent from the submit button.
     */
    override fun initData(savedInstanceState: Bundle?) {

    }
}
