package com.pelvovel.universalib.ktx

import android.support.annotation.DrawableRes
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.pelvovel.universalib.interfaces.MyTextWatcher
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun showAllViews(vararg views: View) = views.forEach { it.visible() }

fun hideAllViews(vararg views: View) = views.forEach { it.gone() }

/** Click listener that ignores taps coming within 500 ms of the last one handled. */
fun View.setOnClickListenerPro(action: (View) -> Unit) {
    var last = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - last >= 500) {
            last = now
            action(it)
        }
    }
}

/** The receiver stays disabled while any of the fields is empty. */
fun View.addGuard(vararg editTexts: EditText) {
    val check = { isEnabled = editTexts.all { it.text.isNotEmpty() } }
    editTexts.forEach {
        it.addTextChangedListener(object : MyTextWatcher() {
            override fun afterTextChanged(s: Editable?) = check()
        })
    }
    check()
}

fun TextView.setLeftDrawable(@DrawableRes resId: Int) {
    setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
}

fun TextView.getContent(): String = text.toString().trim()

/** Calls action with the field's text when the keyboard's actionId key is pressed. */
fun EditText.addEditorActionListener(actionId: Int, action: (String) -> Unit) {
    setOnEditorActionListener { _, id, _ ->
        if (id == actionId) action(getContent())
        id == actionId
    }
}

/** Gives the list a vertical layout manager; callers may set another after. */
fun RecyclerView.init() {
    layoutManager = WrapContentLinearLayoutManger(context)
}
