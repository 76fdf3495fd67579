/*
 * An AppCompatEditText that passes its whole text to one optional listener after every edit.
 * Callers can also set or read that text as a plain String.
 */
package com.dorsatix.business.module.goods.add.view

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet

/**
 * 单行输入框（商品名称、价格、标签），hint 作为提示
 */
class SimpleInputView(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    private var onTextChangeListener: ((String) -> Unit)? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This runs after each change, including text put in by setContent, so a listener
                // set before setContent also sees that text.
                onTextChangeListener?.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    fun setContent(content: String) {
        setText(content)
    }

    fun getContent(): String = text.toString()

    fun setOnTextChangeListener(listener: (String) -> Unit) {
        // Only one listener is kept, and a later call replaces the earlier one.
        onTextChangeListener = listener
    }
}
