/*
 * Wraps the platform date picker in a dialog fragment that reports the chosen date as a
 * "year-month-day" string. It starts from an optional "time" argument in that same format, or from
 * today. The result goes to the callback set with onSetExamTime.
 */
package com.raldelor.shiyi.module.mine.dialog

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle
import android.view.View
import android.widget.DatePicker

import com.raldelor.shiyi.utils.ToastUtil

import java.util.Calendar

class DatePikerFragment : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var listener: (String) -> Unit = {}
    fun onSetExamTime(on: (String) -> Unit): Unit {
        listener = on
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var year: Int = 0
        var month: Int = 0
        var day: Int = 0
        // The argument must hold three dash-separated integers, with the month counted from 1.
        if (arguments != null && arguments.containsKey("time")) {
            val time = arguments.getString("time")
            val times = time.split("-")
            year = times[0].toInt()
            // DatePickerDialog counts months from 0, so an argument month of 3 becomes 2.
            month = times[1].toInt() - 1
            day = times[2].toInt()
        } else {
            val calendar = Calendar.getInstance()
            year = calendar.get(Calendar.YEAR)
            month = calendar.get(Calendar.MONTH)
            day = calendar.get(Calendar.DAY_OF_MONTH)
        }
        // The hint toast appears every time the dialog is created.
        ToastUtil.showToast("左上角 年份 可点击选择修改!")
        return DatePickerDialog(activity, this, year, month, day)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // Adds 1 back to the month and does not zero-pad. Month index 2 with day 5 gives a string
        // ending in "-3-5".
        listener("$year-${month + 1}-$dayOfMonth")
    }

    override fun dismiss() {
        // Allowing state loss lets the dialog close after the activity has saved its state without
        // throwing.
        dismissAllowingStateLoss()
    }

}
