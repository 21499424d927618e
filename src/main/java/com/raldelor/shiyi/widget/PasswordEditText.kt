/*
 * A password input widget. Each constructor inflates a layout holding an EditText and a CheckBox
 * into this RelativeLayout, styles the field, limits what can be typed, then calls setListener.
 * The CheckBox switches the field between masked and plain text. A text watcher shows the CheckBox
 * only while the field holds text and passes each new value to the callback given to
 * setOnChangeListener.
 */
package com.raldelor.shiyi.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout

import com.raldelor.shiyi.R

class PasswordEditText : RelativeLayout {
    /**
     * Starts as a no-op so afterTextChanged can call it before any listener is set;
     * setOnChangeListener replaces it, so only one callback is kept.
     */
    private var mOnChange: (String) -> Unit = {}

    constructor(context: Context) : super(context){
        val view = View.inflate(context, R.layout.custom_password_edittext, this)
        mEditText = view.findViewById(R.id.custom_password_edt)
        mCheckBox = view.findViewById(R.id.checkbox_password)
        // The field is normally empty right after inflation, so the toggle usually starts hidden;
        // trim makes whitespace-only text count as empty.
        mCheckBox?.visibility = if (mEditText?.text.toString().trim().isBlank()) View.GONE else View.VISIBLE
        // Returning an empty replacement drops an insert whose text equals a single space;
        // returning null accepts the input unchanged, so longer inserts are not matched.
        var inputFilter = InputFilter{source, start, end, dest, dstart, dend ->
            if (source == " ") ""
            else null
        }
        mEditText?.apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.font_dark))
            // Filters run in array order, so the space check happens before LengthFilter caps the
            // total at 16 characters; a 20-character paste into an empty field keeps its first 16.
            filters = arrayOf(inputFilter, InputFilter.LengthFilter(16)) //最大长度16
        }
        setListener()
    }

    /**
     * Constructor used when inflating from XML; it does the same setup as the single-argument one.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val view = View.inflate(context, R.layout.custom_password_edittext, this)
        mEditText = view.findViewById(R.id.custom_password_edt)
        mCheckBox = view.findViewById(R.id.checkbox_password)
        mCheckBox?.visibility = if (mEditText?.text.toString().trim().isBlank()) View.GONE else View.VISIBLE
        var inputFilter = InputFilter{source, start, end, dest, dstart, dend ->
            if (source == " ") ""
            else null
        }
        mEditText?.apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.font_dark))
            filters = arrayOf(inputFilter, InputFilter.LengthFilter(16)) //最大长度16
        }
        setListener()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        val view = View.inflate(context, R.layout.custom_password_edittext, this)
        mEditText = view.findViewById(R.id.custom_password_edt)
        mCheckBox = view.findViewById(R.id.checkbox_password)
        mCheckBox?.visibility = if (mEditText?.text.toString().trim().isBlank()) View.GONE else View.VISIBLE
        var inputFilter = InputFilter{source, start, end, dest, dstart, dend ->
            if (source == " ") ""
            else null
        }
        mEditText?.apply {
            textSize = 14f
            setTextColor(ContextCompat.getColor(context, R.color.font_dark))
            filters = arrayOf(inputFilter, InputFilter.LengthFilter(16)) //最大长度16
        }
        setListener()
    }

    /**
     * With no primary constructor, these initializers run right after the super call and before
     * each constructor body, so the views found there are not reset to null.
     */
    private var mEditText: EditText? = null

    private var mCheckBox: CheckBox? = null

    fun setOnChangeListener(on: (String) -> Unit) {
        mOnChange = on
    }

    /**
     * Public, so calling it again adds another TextWatcher, and each edit then reaches mOnChange
     * once per watcher; the checked listener is replaced, not added.
     */
    fun setListener() {
        mCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            mEditText?.transformationMethod = if (isChecked) {
                HideReturnsTransformationMethod.getInstance()
            } else {
                PasswordTransformationMethod.getInstance()
            }
        }
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                when {
                    // Recomputed on every edit, so the toggle disappears when the field is cleared
                    // and returns with the first character; unlike the constructor check, spaces
                    // are not trimmed here.
                    s?.length!! > 0 -> mCheckBox?.visibility = View.VISIBLE
                    else -> mCheckBox?.visibility = View.GONE
                }
                mOnChange(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }
}
