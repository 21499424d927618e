/*
 * Shows a start and end date taken from the launching intent, and each field opens its own
 * DatePikerFragment preloaded with its current text. Confirming parses both texts as yyyy-MM-dd.
 * Only when the end is strictly after the start are they returned under the companion keys with
 * result code 333.
 */
package com.raldelor.shiyi.module.manage

import android.content.Intent
import android.os.Bundle

import com.raldelor.shiyi.R
import com.raldelor.shiyi.base.module.BaseAppCompatActivity
import com.raldelor.shiyi.module.mine.dialog.DatePikerFragment
import com.raldelor.shiyi.utils.TimeUtil
import com.raldelor.shiyi.utils.ToastUtil

import kotlinx.android.synthetic.main.activity_select_time_range.*

class SelectTimeRangeActivity : BaseAppCompatActivity()  {

    companion object {
        val intent_startTime="intent_startTime"
        val intent_endTime="intent_endTime"
        val intent_resultCode=333
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The launching intent must carry extras, and both values are shown as given.
        tv_start_time.text=intent.extras.getString(intent_startTime)
        tv_end_time.text=intent.extras.getString(intent_endTime)

        var datePikerFragment= DatePikerFragment()
        // The picker's callback writes the chosen value back into the start field.
        datePikerFragment.onSetExamTime{
            tv_start_time.text=it
        }
        tv_start_time.setOnClickListener {
            val bundle=Bundle()
            // The current text is handed over under "time" on every click, before the picker is
            // shown.
            bundle.putString("time",tv_start_time.text.toString())
            datePikerFragment.arguments=bundle
            datePikerFragment.show(fragmentManager,"birthday")
        }
        var datePikerFragment1= DatePikerFragment()
        datePikerFragment1.onSetExamTime{
            tv_end_time.text=it
        }
        tv_end_time.setOnClickListener {
            val bundle=Bundle()
            bundle.putString("time",tv_end_time.text.toString())
            datePikerFragment1.arguments=bundle
            datePikerFragment1.show(fragmentManager,"birthday")
        }
    }

    override fun getLayoutRes(): Int = R.layout.activity_select_time_range

    override fun setToolbar() {
        super.setToolbar()
        tv_toolbar_right.text = "确定"
        tv_toolbar_right.setOnClickListener {
            val startDate=TimeUtil.getTimeDate(tv_start_time.text.toString(),"yyyy-MM-dd")
            val endDate=TimeUtil.getTimeDate(tv_end_time.text.toString(),"yyyy-MM-dd")
            // The check is strict, so the same day in both fields falls into the else branch.
            if(endDate > startDate){
                var intent= Intent()
                // The TextView text is a CharSequence, so the extra is stored as a CharSequence,
                // not a String.
                intent.putExtra(intent_startTime,tv_start_time.text)
                intent.putExtra(intent_endTime,tv_end_time.text)
                setResult(intent_resultCode,intent)
                finish()
            }else{
                ToastUtil.showToast("结束时间不能小于开始时间!")

            }

        }
    }
}
