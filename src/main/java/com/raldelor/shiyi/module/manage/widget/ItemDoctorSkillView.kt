/*
 * A row view with a numeric badge that appears only while selectIndex holds a value other than -1.
 * The badge starts hidden after inflation, and each assignment to selectIndex shows or hides it.
 * The view stores myOrder without using it in its own code.
 */
package com.raldelor.shiyi.module.manage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.raldelor.shiyi.R
import com.raldelor.shiyi.utils.setVisible

class ItemDoctorSkillView : RelativeLayout {

    var myOrder = 0

    /**
     * -1 hides the badge, and any other value is shown as its decimal text. The setter reads
     * selectIndex after writing the field, so it sees the new value.
     */
    var selectIndex = -1

        set(value) {
            field = value
            if (selectIndex == -1) {
                findViewById<TextView>(R.id.tv_skill_number).setVisible(false)
            } else {
                findViewById<TextView>(R.id.tv_skill_number).setVisible(true)
                findViewById<TextView>(R.id.tv_skill_number).text = selectIndex.toString()
            }
        }


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        View.inflate(context, R.layout.item_doctor_skill, this)
        // The field's initial -1 is not assigned through the setter, so the badge is hidden here
        // to match it.
        findViewById<TextView>(R.id.tv_skill_number).setVisible(false)
    }
}
