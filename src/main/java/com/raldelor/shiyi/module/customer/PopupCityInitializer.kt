/*
 * Hooks up the CityPicker inside the popup view. Cancel closes the popup, and confirm writes the
 * value the picker passes into the activity's tv_place and then closes it.
 */
package com.raldelor.shiyi.module.customer

import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.example.citylib.CityPicker
import com.raldelor.shiyi.R

internal class PopupCityInitializer(private val activity: InfoRecordActivity) : Function2<View, PopupWindow, Unit> {
    override fun invoke(p1: View, p2: PopupWindow) {
        with<CityPicker, Unit>(p1.findViewById(R.id.ly_cityPicker)) {
            setOnCancelListener { p2.dismiss() }
            setOnAffirmListener {
                activity.findViewById<TextView>(R.id.tv_place).text = it
                p2.dismiss()
            }
        }
    }
}
