package com.raldelor.shiyi.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical letter index (A-Z, then #) beside a pinyin-sorted list. Touching or dragging over a
 * letter reports it; lifting the finger reports that no letter is chosen.
 */
class SideBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    interface OnChooseLetterChangedListener {
        fun onChooseLetter(value: String?)

        fun onNoChooseLetter()
    }

    private var mListener: OnChooseLetterChangedListener? = null
    private var mChoose = -1
    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, resources.displayMetrics)
    }

    fun setOnTouchingLetterChangedListener(listener: OnChooseLetterChangedListener) {
        mListener = listener
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val itemHeight = height.toFloat() / LETTERS.size
        LETTERS.forEachIndexed { index, letter ->
            mPaint.color = if (index == mChoose) Color.parseColor("#2D7CF6") else Color.parseColor("#666666")
            canvas.drawText(letter, width / 2f, itemHeight * index + itemHeight / 2 + mPaint.textSize / 2, mPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val index = (event.y / height * LETTERS.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                mChoose = -1
                mListener?.onNoChooseLetter()
            }
            else -> if (index != mChoose && index in LETTERS.indices) {
                mChoose = index
                mListener?.onChooseLetter(LETTERS[index])
            }
        }
        invalidate()
        return true
    }

    companion object {
        val LETTERS = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
                "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#")
    }
}
