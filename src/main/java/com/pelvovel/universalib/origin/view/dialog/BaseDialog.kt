package com.pelvovel.universalib.origin.view.dialog

import android.content.Context
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity

/**
 * A dialog shown as a fragment of its activity, under the tag getTagName().
 */
abstract class BaseDialog : DialogFragment() {

    abstract fun getTagName(): String

    /** Shows this dialog over the activity [context] and returns it, so callers can set listeners. */
    fun show(context: Context): BaseDialog {
        show((context as FragmentActivity).supportFragmentManager, getTagName())
        return this
    }
}
