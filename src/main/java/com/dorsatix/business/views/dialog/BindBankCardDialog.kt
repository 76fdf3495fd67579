/*
 * Builds a cancelable confirmation dialog from a layout with a next view and a cancel view.
 * Tapping next calls the listener's onConfirm and then dismisses the dialog, while tapping cancel
 * only dismisses it.
 */
package com.dorsatix.business.views.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import com.dorsatix.business.R
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalview.widget.SimpleView

class BindBankCardDialog : BaseDialog() {

    /**
     * Must be set before the next view is tapped, because it is dereferenced with !! and a null
     * listener throws instead of being skipped.
     */
    var onUnbindClickListner: OnUnbindClickListener? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_unbind_bank_card, null)
        view.findViewById<SimpleView>(R.id.sv_next).setOnClickListener {
            onUnbindClickListner!!.onConfirm()
            dismiss()
        }
        view.findViewById<SimpleView>(R.id.sv_cancel).setOnClickListener { dismiss() }
        builder.setView(view)
        return builder.show()
    }

    interface OnUnbindClickListener {
        fun onConfirm()
    }

    override fun getTagName(): String = "bindCard"
}
