/*
 * Soft keyboard helpers over the window and InputMethodManager. They keep the keyboard closed when
 * a screen opens, guess whether it is showing, decide whether a touch should close it, and hide it
 * for a view or for the focused view.
 */
package com.raldelor.shiyi.utils

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyBoardUtil {

    fun forbidAutoOpen(activity: Activity) {
        // The keyboard stays hidden when the window gains focus, until the user taps a field.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    fun isSoftInputShow(activity: Activity): Boolean {
        // No decor view yet means no window, so the keyboard cannot be showing.
        val view = activity.window.peekDecorView() ?: return false
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // All three must hold, so focus on any non-EditText view reads as hidden.
        return imm.isActive && view.windowToken != null && activity.currentFocus is EditText
    }

    /** True when the touch falls outside the focused EditText. */
    fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        if (v is EditText) {
            val location = IntArray(2)
            v.getLocationInWindow(location)
            val left = location[0]
            val top = location[1]
            // The bounds are strict, so with left 40 and width 200 a touch at x 40 or x 240 counts
            // as outside.
            return !(event.x > left && event.x < left + v.width && event.y > top && event.y < top + v.height)
        }
        // Any other focused view never asks to hide.
        return false
    }

    fun closeKeyBord(editText: EditText, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText.windowToken, 0)
    }

    fun closeKeyBord(activity: Activity) {
        // With nothing focused, there is no window token to hide from.
        val view = activity.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
