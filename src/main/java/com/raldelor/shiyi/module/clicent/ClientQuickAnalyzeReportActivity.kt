/*
 * Builds a customer marketing-analysis report screen. initView sets the header section's title.
 * initData then shows the customer's name and sex from the intent extras. It inflates one titled,
 * indented text block for each entry of the parcelable MatchLinkBBean's starConsts list and
 * appends each block to the report container in list order.
 */
package com.raldelor.shiyi.module.clicent

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.bean.client.MatchLinkBBean
import com.raldelor.shiyi.utils.textIndent2Char

class ClientQuickAnalyzeReportActivity : BaseAppCompatActivity() {

    override fun getLayoutRes(): Int = R.layout.client_quick_analyze_report_activity

    override fun initView() {
        super.initView()
        val lyAnalyzeView = findViewById<View>(R.id.ly_marketing_analysis)
        lyAnalyzeView.findViewById<TextView>(R.id.tv_title).text = "顾客营销分析报告"
    }

    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        val data: MatchLinkBBean? = intent.extras?.getParcelable("data")
        val name: String = intent.extras?.getString("name") ?: ""
        val sex: String = intent.extras?.getString("sex") ?: ""

        findViewById<TextView>(R.id.tv_content).text = "$name $sex "

        // The cast is nullable, so a missing data extra or a null starConsts leaves the report
        // with no sections.
        val list = data?.starConsts as MutableList<MatchLinkBBean.StarConstsBean>?
        if (list != null && list.isNotEmpty()) {
            list.forEach {
                // Null entries and the entry whose name resolves to 潜意识 are skipped.
                if (it != null && it.getStarNameByNo() != "潜意识") {
                    val analyzeView = LayoutInflater.from(this).inflate(R.layout.layout_client_marketing_analysis, null)
                    analyzeView.findViewById<TextView>(R.id.tv_title).text = it.getStarNameByNo()
                    analyzeView.findViewById<TextView>(R.id.tv_content1).textIndent2Char(it.text)
                    findViewById<LinearLayout>(R.id.ly_analyze_report).addView(analyzeView)
                }
            }
        }
    }
}
