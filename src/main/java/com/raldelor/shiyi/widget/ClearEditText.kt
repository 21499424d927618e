/*
 * Wraps an EditText inflated from a layout with a clear-button group that is shown only while the
 * field holds text. Construction inflates the layout, styles the field and installs a filter that
 * drops a lone typed space, then wires the listeners through setListener. Each edit goes through
 * afterTextChanged, which toggles the button and passes the full text to the callback set by
 * setOnChangeListener. Tapping the button empties the field, which runs that same path, so the
 * callback then gets an empty string.
 */
package com.raldelor.shiyi.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout

import com.raldelor.shiyi.R
import com.raldelor.shiyi.utils.LogUtil

class ClearEditText : RelativeLayout {
    private var mEditText: EditText? = null
    private var mCancelViewGroup: ViewGroup? = null
    /**
     * Defaults to a no-op, so edits made before a listener is set call nothing.
     */
    private var mOnChange: ((String) -> Unit) = {};

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    fun setOnChangeListener(on: ((String) -> Unit)) {
        mOnChange = on;
    }

    init {
        val root = View.inflate(getContext(), R.layout.custom_clear_edittext, this)
        mEditText = root.findViewById<EditText>(R.id.custom_clear_edt)
        mCancelViewGroup = root.findViewById<ViewGroup>(R.id.ly_cancel)

        val obtainText = mEditText?.getText().toString();

        // Hides the button at start when the inflated text is blank or only whitespace.
        if (obtainText.trim().isEmpty()) {
            mCancelViewGroup?.visibility = View.GONE;
        }

        // drops a single typed space
        val filter = InputFilter { source, start, end, dest, dstart, dend ->
            if ((source == " ")) return@InputFilter "";
            // Returning null keeps the insertion as typed, while the empty string above replaces
            // it, so only an insertion equal to exactly one space is dropped.
            return@InputFilter null;
        }

        mEditText?.apply {
            setTextSize(14f)
            setTextColor(ContextCompat.getColor(context, R.color.font_dark))
            setFilters(arrayOf(filter))
        }

        setListener()
    }

    fun setListener() {
        mCancelViewGroup?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mEditText?.setText("")
                v.visibility = View.GONE;
            }
        })

        mEditText?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s?.length!! <= 0) {
                    mCancelViewGroup?.visibility = View.GONE
                } else {
                    mCancelViewGroup?.visibility = View.VISIBLE
                }

                LogUtil.i("input",s.toString());

                mOnChange(s.toString());
            }

        })
    }
}
