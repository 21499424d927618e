/*
 * A compound view offering five date-range choices: four presets and a custom range. Tapping a
 * preset row stores its index and hands the listener a startDate/endDate map built by
 * currentSelectMap. Tapping the custom row opens SelectTimeRangeActivity with the current custom
 * dates, using the listener's activity. setSelectTimes stores picked dates, relabels the custom
 * row and selects index 4, so the custom range goes out through the same listener path as the
 * presets.
 */
package com.raldelor.shiyi.module.manage.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.module.manage.SelectTimeRangeActivity
import com.raldelor.shiyi.utils.TimeUtil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedHashMap

class ContactsTimeSelectView : RelativeLayout {

    /**
     * Both dates start as today's date in yyyy-MM-dd form. They are declared before init, so the
     * custom row's label built there already contains them.
     */
    var startTime = SimpleDateFormat("yyyy-MM-dd").format(Date())

    var endTime = SimpleDateFormat("yyyy-MM-dd").format(Date())

    /**
     * Indices 0–3 are the preset rows and 4 is the custom range; currentSelectMap and currnetStr
     * both read this index.
     */
    var mCurrentIndex = 0

    var mSelectListener: SelectTimeListener? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Each time_itemN is a row with its own tv_time, so every lookup finds the row first and
        // then that row's label.
        View.inflate(context, R.layout.contacts_time_select, this)
        findViewById<View>(R.id.time_item1).findViewById<TextView>(R.id.tv_time).text = "今天"
        findViewById<View>(R.id.time_item2).findViewById<TextView>(R.id.tv_time).text = "昨天"
        findViewById<View>(R.id.time_item3).findViewById<TextView>(R.id.tv_time).text = "最近一周"
        findViewById<View>(R.id.time_item4).findViewById<TextView>(R.id.tv_time).text = "最近一个月"
        findViewById<View>(R.id.time_item5).findViewById<TextView>(R.id.tv_time).text = "自定义时间  $startTime  至  $endTime"

        findViewById<View>(R.id.time_item1).setOnClickListener {
            onSelectTime(0)
        }
        findViewById<View>(R.id.time_item2).setOnClickListener {
            onSelectTime(1)
        }
        findViewById<View>(R.id.time_item3).setOnClickListener {
            onSelectTime(2)
        }
        findViewById<View>(R.id.time_item4).setOnClickListener {
            onSelectTime(3)
        }
        findViewById<View>(R.id.time_item5).setOnClickListener {
            // The picker opens on the dates already chosen. A listener must be set before this row
            // is clicked, or the !! below throws.
            val bundle = Bundle()
            bundle.putString(SelectTimeRangeActivity.intent_startTime, startTime)
            bundle.putString(SelectTimeRangeActivity.intent_endTime, endTime)
            val activity = mSelectListener!!.getActivity()
            // -100 means the range picker is opened without expecting a result
            if (RequestCode != -100) {
                activity.startActivityForResult(Intent(activity, SelectTimeRangeActivity::class.java)
                        .putExtras(bundle), RequestCode)
            } else {
                activity.startActivity(Intent(activity, SelectTimeRangeActivity::class.java)
                        .putExtras(bundle))
            }
        }
    }

    fun setSelectListener(l: SelectTimeListener) {
        mSelectListener = l
    }

    /**
     * The index is stored before notifying, because the map sent to the listener is computed from
     * it. With no listener set, the choice is still recorded for later reads.
     */
    fun onSelectTime(idx: Int) {
        mCurrentIndex = idx
        if (mSelectListener != null) {
            mSelectListener!!.selectTime(currentSelectMap)
        }
    }

    /**
     * For example, setSelectTimes(a, b) relabels the custom row and selects index 4, so the
     * listener receives startDate a and endDate b exactly as given.
     */
    fun setSelectTimes(start: String, end: String) {
        startTime = start
        endTime = end
        findViewById<View>(R.id.time_item5).findViewById<TextView>(R.id.tv_time).text = "自定义时间  $startTime  至  $endTime"
        onSelectTime(4)
    }

    /**
     * Builds a new LinkedHashMap on each read, with startDate inserted before endDate. Preset rows
     * pair today's date with TimeUtil.getTimeWithIntervalDay at offsets 1, -1, -7 and -30; for
     * example, index 2 pairs offset -7 with offset 1. Any index outside 0–4 yields an empty map.
     */
    val currentSelectMap: Map<String, String> get() {
        val resultMap = LinkedHashMap<String, String>()
        val format = SimpleDateFormat("yyyy-MM-dd")
        when (mCurrentIndex) {
            0 -> {
                resultMap["startDate"] = format.format(Date())
                resultMap["endDate"] = format.format(TimeUtil.getTimeWithIntervalDay(1))
            }
            1 -> {
                resultMap["startDate"] = format.format(TimeUtil.getTimeWithIntervalDay(-1))
                resultMap["endDate"] = format.format(Date())
            }
            2 -> {
                resultMap["startDate"] = format.format(TimeUtil.getTimeWithIntervalDay(-7))
                resultMap["endDate"] = format.format(TimeUtil.getTimeWithIntervalDay(1))
            }
            3 -> {
                resultMap["startDate"] = format.format(TimeUtil.getTimeWithIntervalDay(-30))
                resultMap["endDate"] = format.format(TimeUtil.getTimeWithIntervalDay(1))
            }
            4 -> {
                resultMap["startDate"] = startTime
                resultMap["endDate"] = endTime
            }
            else -> {

            }
        }
        return resultMap
    }

    /**
     * Short text for the current choice. The custom range shows only its two dates without the
     * row's prefix, and an unknown index gives "".
     */
    val currnetStr: String get() {

        return when (mCurrentIndex) {
            0 -> "今天"
            1 -> "昨天"
            2 -> "最近一周"
            3 -> "最近一个月"
            4 -> "$startTime  至  $endTime"
            else -> {
                ""
            }
        }
    }

    companion object {

        /**
         * Private and never reassigned here. requestCode exposes it read-only so the host can
         * recognise the picker's result in onActivityResult.
         */
        private var RequestCode = 1001

        val requestCode: Int
            get() = RequestCode
    }

    /**
     * The host supplies the activity that launches the picker and receives the date map on every
     * selection.
     */
    interface SelectTimeListener {
        fun getActivity(): Activity
        fun selectTime(param: Map<String, String>)
    }
}
