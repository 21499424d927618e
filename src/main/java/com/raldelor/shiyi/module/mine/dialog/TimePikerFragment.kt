/*
 * Wraps the platform time picker in a dialog fragment. It opens at the current time in 24-hour
 * mode and reports the pick as "HH:mm" to the callback set with onSetExamTime.
 */
package com.raldelor.shiyi.module.mine.dialog

import android.app.Dialog
import android.app.DialogFragment
import android.app.TimePickerDialog
import android.os.Bundle
import android.widget.TimePicker

import java.util.Calendar

class TimePikerFragment : DialogFragment(), TimePickerDialog.OnTimeSetListener {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        return TimePickerDialog(activity, this, hour, minute, true)
    }

    private var listener: (String) -> Unit = {}
    fun onSetExamTime(on: (String) -> Unit): Unit {
        listener = on
    }

    /**
     * Both fields are zero-padded to two digits, so hour 9 and minute 5 give "09:05".
     */
    override fun onTimeSet(view: TimePicker?, hourOfDay: Int, minute: Int) {
        var h = hourOfDay.toString()
        val m = if (minute < 10) "0$minute" else minute.toString()
        if (hourOfDay < 10) {
            h = "0$h"
        }
        listener("$h:$m")
    }

    /**
     * Allowing state loss lets the dialog close after the activity has saved its state without
     * throwing.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }
}
