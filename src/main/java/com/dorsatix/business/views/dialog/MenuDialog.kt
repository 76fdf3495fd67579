/*
 * A bottom-up dialog that lists menu strings. transmitMenu sets the items and returns the dialog
 * for chaining, and a tap passes the row's index to the listener. Both must be set before the
 * dialog is created.
 */
package com.dorsatix.business.views.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

/**
 * 菜单选择框，点击菜单项回调其下标
 */
class MenuDialog : BottomUpDialog() {

    private var menus = arrayListOf<String>()
    private var onMenuClick: ((Int) -> Unit)? = null

    fun transmitMenu(menus: ArrayList<String>): MenuDialog {
        this.menus = menus
        return this
    }

    fun setOnMenuClick(listener: (Int) -> Unit) {
        onMenuClick = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(activity)
                .setItems(menus.toTypedArray()) { _, which -> onMenuClick?.invoke(which) }
                .create()
    }

    override fun getTagName(): String = "menu"
}
