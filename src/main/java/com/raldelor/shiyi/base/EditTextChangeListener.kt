package com.raldelor.shiyi.base

import android.text.Editable
import android.text.TextWatcher

/**
 * Adapts TextWatcher so subclasses implement only onChange, which runs after each edit; the other
 * two callbacks do nothing and the text is not passed on.
 */
abstract class EditTextChangeListener : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        onChange()
    }

    abstract fun onChange()
}
