/*
 * Shows a loading spinner with an optional tip as a framework DialogFragment. Its settings travel
 * in the arguments Bundle built by instance() and are read back in onCreate, so they are available
 * again after recreation. isFragmentShown guards against adding the fragment twice between a show
 * request and its dialog appearing, and dismiss and onDestroy reset it.
 */
package com.raldelor.shiyi.base.module

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.raldelor.shiyi.R

@SuppressLint("ValidFragment")
class LoadingDialog : DialogFragment() {
    private var isFragmentShown = false
    private var tip: String = ""
    private var onCancelable: Boolean = false


    companion object {
        /**
         * Callers that omit cancelable get false here, whereas BaseFragment.showLoadingDialog
         * passes true by default.
         */
        fun instance(tip: String = "", cancelable: Boolean = false): LoadingDialog {
            val progressDialog = LoadingDialog()
            val bundle = Bundle()
            bundle.putString("tip", tip)
            bundle.putBoolean("onCancelable", cancelable)
            progressDialog.arguments = bundle
            return progressDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback text applies only when arguments or the key are missing. instance() always
        // stores a tip, possibly empty.
        tip = arguments?.getString("tip") ?: "加载中..."
        onCancelable = arguments?.getBoolean("onCancelable") ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.progress_dialog)
        val view = activity.layoutInflater.inflate(R.layout.base_loading_dialog, null)
        // An empty tip hides the text view, for example when showLoadingDialog() is called with
        // its default tip.
        if (tip.isEmpty()) {
            val txtTip: TextView = view.findViewById(R.id.txt_tip)
            txtTip.visibility = View.GONE
        }
        val txtTip: TextView = view.findViewById(R.id.txt_tip)
        txtTip.text = tip
        // This setting covers only touches outside the dialog; back-key cancelling is not changed
        // here.
        dialog.setCanceledOnTouchOutside(onCancelable)
        dialog.setContentView(view)
        return dialog
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            dialog?.run {
                // A dialog that is already on screen is not shown again.
                if (isShowing)
                    return
            }
            // Exceptions from show are logged and swallowed; a failed show clears
            // isFragmentShown again.
            if (!isFragmentShown) {
                // The flag is set before super.show, because the transaction is committed
                // asynchronously and a second call could arrive before the dialog exists.
                isFragmentShown = true
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            isFragmentShown = false
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        // The flag is cleared even when a finishing activity makes dismiss skip the actual
        // dismissal.
        isFragmentShown = false

        activity?.run {
            if (!this.isFinishing) {
                super.dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resetting here lets a retained instance be shown again later.
        isFragmentShown = false
        dialog?.run {
            if (!isShowing) {
                dialog.dismiss()
                dialog.cancel()
            }
        }
    }

}
