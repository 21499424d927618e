/*
 * Wires the city picker inside a popup's content view: cancel closes the popup, and confirm writes
 * the picked text into the fragment's tv_place view before closing it.
 */
package com.raldelor.shiyi.module.clicent

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.example.citylib.CityPicker
import com.raldelor.shiyi.R

/**
 * @Description:城市选择弹框的绑定
 */
internal class CityPickerBinder(private val fragment: ClientRecordFragment) : (View, PopupWindow) -> Unit {
    override fun invoke(parentView: View, popupWindow: PopupWindow) {
        val cityPicker = parentView.findViewById<CityPicker>(R.id.ly_cityPicker)
        cityPicker.setOnCancelListener { popupWindow.dismiss() }
        cityPicker.setOnAffirmListener {
            // The place view is looked up at confirm time from the fragment's current root view.
            val tvPlace = fragment.view!!.findViewById<TextView>(R.id.tv_place)
            tvPlace.text = it
            popupWindow.dismiss()
        }
    }
}
