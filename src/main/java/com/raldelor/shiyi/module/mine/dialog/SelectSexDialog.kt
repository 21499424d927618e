/*
 * Offers a male/female choice in an alert dialog built from a custom layout. The chosen label goes
 * to the callback set with setOnSelectListener, and then the dialog closes.
 */
package com.raldelor.shiyi.module.mine.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView

import com.raldelor.shiyi.R

class SelectSexDialog : DialogFragment() {

    /**
     * Defaults to a no-op, so a selection made without a listener is simply dropped.
     */
    private var onSelect: (String) -> Unit = {}
    fun setOnSelectListener(on: (String) -> Unit): Unit {
        onSelect = on
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The view is inflated with no parent because AlertDialog attaches it through setView.
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_sex, null)
        val builder = AlertDialog.Builder(activity)
                .setView(view)

        // The callback runs before dismissal, so it sees the choice even though the dialog then
        // closes.
        view.findViewById<TextView>(R.id.tv_sex_man).setOnClickListener {
            onSelect("男")
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_sex_woman).setOnClickListener {
            onSelect("女")
            dismiss()
        }

        // Cancelling closes the dialog without calling onSelect.
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        return builder.create()
    }

}
