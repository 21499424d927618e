/*
 * A single shared confirm dialog whose settings live on one object. Callers set them through
 * instance, setViewShow and the two listener setters, then call show; onCreateDialog reads those
 * fields to build the view. Each button runs its stored callback and then dismisses.
 * isFragmentShown blocks a second show until dismiss, onDestroy or a failed show clears it.
 * onStart fades the host window and onDestroy restores it.
 */
package com.raldelor.shiyi.base.module

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.DialogFragment
import android.app.FragmentManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.utils.DisplayUtil
import com.raldelor.shiyi.utils.setVisible

@SuppressLint("ValidFragment")
object TipDialog : DialogFragment() {
    private var isFragmentShown = false
    private var onAffirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var content: String? = ""
    private var title: String = "提示"
    /**
     * Read only when isSetView is true, and setViewShow assigns these together with that flag.
     */
    private lateinit var yesText: String
    private lateinit var noText: String
    private var single = false
    private var isShowTitle = false
    private var isSetView = false
    private var nColor = 0
    private var isOnCancelable = true
    private var yColor = 0

    /**
     * Resets content, title, single and cancelable on every call, using defaults for omitted
     * arguments, but leaves setViewShow's fields as they were. It returns the same shared object
     * so calls can be chained.
     */
    fun instance(
        content: String? = "",
        title: String = "提示",
        single: Boolean = false,
        cancelable: Boolean = true
    )
            : TipDialog {
        this.content = content
        this.title = title
        this.single = single
        this.isOnCancelable = cancelable
        return this
    }

    /**
     * yesColor and noColor are color resource ids passed to getColor. Nothing here clears
     * isSetView, so a custom view setting carries over to later shows.
     */
    fun setViewShow(
        isSet: Boolean,
        isShow: Boolean,
        yes: String,
        no: String,
        yesColor: Int,
        noColor: Int
    ): TipDialog {
        this.isSetView = isSet
        this.isShowTitle = isShow
        this.yesText = yes
        this.noText = no
        this.yColor = yesColor
        this.nColor = noColor
        return this
    }

    fun setOnCancelClickListener(on: () -> Unit) {
        onCancel = on
    }

    fun setOnAffirmClickListener(on: () -> Unit) {
        onAffirm = on
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(activity, R.style.progress_dialog)
        val contentView: View = activity.layoutInflater.inflate(R.layout.dialog_base, null)
        contentView.findViewById<TextView>(R.id.txt_title).text = title
        contentView.findViewById<TextView>(R.id.txt_content).text = content
        dialog.setCanceledOnTouchOutside(isOnCancelable)
        // Both branches set visibility because the fields outlive each dialog, so a single-button
        // show must not leave the cancel button hidden for the next one.
        if (single) {
            contentView.findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.line).visibility = View.GONE
        } else {
            contentView.findViewById<Button>(R.id.btn_cancel).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.line).visibility = View.VISIBLE
        }
        // The callback runs before the dismiss, so it still runs if dismissal is skipped.
        contentView.findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            onCancel()
            this.dialog?.dismiss()
        }
        contentView.findViewById<Button>(R.id.btn_affirm).setOnClickListener {
            onAffirm()
            this.dialog?.dismiss()
        }
        if (isSetView) {
            contentView.findViewById<TextView>(R.id.txt_title).setVisible(isShowTitle)
            contentView.findViewById<Button>(R.id.btn_affirm).text = yesText
            contentView.findViewById<Button>(R.id.btn_cancel).text = noText
            contentView.findViewById<Button>(R.id.btn_affirm)
                .setTextColor(contentView.resources.getColor(yColor))
            contentView.findViewById<Button>(R.id.btn_cancel)
                .setTextColor(contentView.resources.getColor(nColor))
        }
        // Swallows the back key while the dialog is not cancelable
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the key. Only the first back event is consumed, and only
                // when not cancelable; repeats fall through.
                if (event.repeatCount == 0) {
                    !isOnCancelable
                } else false
            } else false
        }
        dialog.setContentView(contentView)

        val dialogWindow = dialog.window
        // Fixed width of 280dp converted to pixels; the height follows the content.
        dialogWindow.setLayout(
            DisplayUtil.dip2px(activity.applicationContext, 280f),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return dialog
    }

    override fun show(manager: FragmentManager?, tag: String?) {
        try {
            // An already visible dialog makes the call a no-op.
            if (dialog != null) {
                if (dialog.isShowing) return
            }
            if (!isFragmentShown) {
                // The flag is set before super.show, so a second call made before the dialog
                // exists is ignored.
                isFragmentShown = true
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            // After a failed show the flag is cleared so a later call can try again.
            isFragmentShown = false
            e.printStackTrace()
        }

    }

    override fun dismiss() {
        // The flag is cleared even when the dismissal itself is skipped for a missing or finishing
        // activity.
        isFragmentShown = false
        if (activity != null && !activity.isFinishing) {
            super.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Old callbacks are dropped so a later show without new listeners does nothing on click.
        onAffirm = {}
        onCancel = {}
        isFragmentShown = false
        activity.window.attributes.apply {
            // Undoes the 0.7 alpha set in onStart.
            alpha = 1.0f
            activity.window.attributes = this
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }


    override fun onStart() {
        super.onStart()
        activity.window.attributes.apply {
            // Makes the host window partly transparent while the dialog is started.
            alpha = 0.7f
            activity.window.attributes = this
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
    }
}
