/*
 * Loads a project's presentation text into a WebView. The project number comes in the fragment
 * arguments through instance, startRequest sends it in the presenter's GET call, and onSuccess
 * renders the returned HTML.
 */
package com.raldelor.shiyi.module.share

import android.os.Bundle
import android.support.v4.app.Fragment
import android.webkit.WebView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseMVPFragment
import com.raldelor.shiyi.base.mvp.IBaseView
import com.raldelor.shiyi.base.mvp.QuickPresenter
import com.raldelor.shiyi.bean.share.ProjectBoxDetailBean
import com.raldelor.shiyi.network.RetrofitHelper

class ProjectBoxPresentationFragment : BaseMVPFragment<IBaseView, QuickPresenter>() {

    override fun initPresenter(): QuickPresenter {
        return QuickPresenter()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Relies on the fragment's view, so this must run after the layout is inflated. Zoom is
        // off for both gestures and on-screen controls.
        val webView = view!!.findViewById<WebView>(R.id.webView)
        webView.settings.setSupportZoom(false)
        webView.settings.builtInZoomControls = false
    }

    override fun startRequest() {
        super.startRequest()
        // Missing arguments fall back to an empty project number.
        val key = arguments?.getString("key") ?: ""
        mPresenter.add("medicalProjectNo", key)
                .get(RetrofitHelper.center::findMedicalProjectByMedicalProjectNo)
    }

    override fun onSuccess(any: Any?) {
        // The cast assumes every successful response here is a ProjectBoxDetailBean.
        val data = any as ProjectBoxDetailBean
        view!!.findViewById<WebView>(R.id.webView).apply {
            // A null base URL loads the HTML as about:blank, so relative links in the text have
            // nothing to resolve against.
            loadDataWithBaseURL(null,
                    data.medicalProjectText, "text/html", "utf-8", null)
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.share_project_box_presentation_fragment
    }

    companion object {
        fun instance(medicalProjectNo: String): Fragment {
            val fragment = ProjectBoxPresentationFragment()
            fragment.arguments = Bundle().apply {
                // Stored under "key", the name startRequest reads back.
                putString("key", medicalProjectNo)
            }
            return fragment
        }
    }
}
