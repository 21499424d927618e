/*
 * Loads the city JSON into three NumberPicker wheels and keeps them in step: moving the province
 * wheel refills the city wheel, which refills the district wheel, and each refill resets its wheel
 * to the first entry. The lists are looked up by wheel index, so each wheel's value is an index
 * into the list under the entry chosen on the wheel before it.
 */
package com.example.citylib

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.google.gson.Gson
import com.raldelor.shiyi.R

/**
 * Three wheels, province, city and district, filled from the city JSON (a list of [Bean]); each
 * wheel follows the one before it. Confirm hands on "province-city-district".
 */
class CityPicker @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    private var provinces: List<Bean> = emptyList()
    private val npProvince: NumberPicker
    private val npCity: NumberPicker
    private val npDistrict: NumberPicker
    private var onCancel: (() -> Unit)? = null
    private var onAffirm: ((String) -> Unit)? = null

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.citylib_city_picker, this, true)
        npProvince = findViewById(R.id.np_city_province)
        npCity = findViewById(R.id.np_city_city)
        npDistrict = findViewById(R.id.np_city_district)
        // Blocking descendant focus keeps the wheels' text fields from taking focus or opening a
        // keyboard; without wrapping, each wheel stops at its first and last entry.
        for (picker in arrayOf(npProvince, npCity, npDistrict)) {
            picker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
            picker.wrapSelectorWheel = false
        }
        npProvince.setOnValueChangedListener { _, _, _ -> showCities() }
        npCity.setOnValueChangedListener { _, _, _ -> showDistricts() }
        findViewById<TextView>(R.id.tv_city_cancel).setOnClickListener { onCancel?.invoke() }
        findViewById<TextView>(R.id.tv_city_affirm).setOnClickListener { onAffirm?.invoke(selected()) }
    }

    /**
     * A blank string or a JSON null gives no provinces, and every wheel then shows one empty
     * entry; Gson throws on malformed JSON.
     */
    fun setJsonData(json: String) {
        provinces = if (json.isBlank()) emptyList()
        else Gson().fromJson(json, Array<Bean>::class.java)?.toList() ?: emptyList()
        fill(npProvince, provinces.map { it.areaName ?: "" })
        showCities()
    }

    fun setOnCancelListener(listener: () -> Unit) {
        onCancel = listener
    }

    fun setOnAffirmListener(listener: (String) -> Unit) {
        onAffirm = listener
    }

    /**
     * getOrNull keeps an empty or out-of-range list from throwing; the result is then empty.
     */
    private fun cities(): List<Bean.CitiesBeanX> =
            provinces.getOrNull(npProvince.value)?.cities ?: emptyList()

    private fun districts(): List<Bean.CitiesBeanX.CitiesBean> =
            cities().getOrNull(npCity.value)?.cities ?: emptyList()

    private fun showCities() {
        fill(npCity, cities().map { it.areaName ?: "" })
        showDistricts()
    }

    private fun showDistricts() {
        fill(npDistrict, districts().map { it.areaName ?: "" })
    }

    private fun fill(picker: NumberPicker, names: List<String>) {
        // The displayed values must shrink before the range does, and grow after it.
        picker.displayedValues = null
        picker.minValue = 0
        // With names A, B, C the range is 0..2; an empty list still gets the range 0..0 and one
        // blank entry, since a NumberPicker needs a displayed value for every index.
        picker.maxValue = maxOf(names.size - 1, 0)
        picker.displayedValues = if (names.isEmpty()) arrayOf("") else names.toTypedArray()
        picker.value = 0
    }

    /** The chosen names joined by "-", leaving out a level that has none. */
    private fun selected(): String {
        // A blank placeholder entry has no Bean behind it, so that level yields null and is
        // dropped: province P with city C and no districts gives "P-C".
        val names = listOf(
                provinces.getOrNull(npProvince.value)?.areaName,
                cities().getOrNull(npCity.value)?.areaName,
                districts().getOrNull(npDistrict.value)?.areaName)
        return names.filter { !it.isNullOrEmpty() }.joinToString("-")
    }
}
