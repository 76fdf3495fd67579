/*
 * Builds a cancelable dialog from dialog_realname_notify, where sv_next reports to
 * onUnbindClickListner and then closes, and sv_cancel only closes.
 */
package com.dorsatix.business.module.bank.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import com.dorsatix.business.R
import com.pelvovel.universalib.origin.view.dialog.BaseDialog
import com.pelvovel.universalview.widget.SimpleView

class RealNameNotifyDialog : BaseDialog() {

    /**
     * The caller sets this, and it is read only when sv_next is clicked.
     */
    var onUnbindClickListner: OnUnbindClickListener?= null

    interface OnUnbindClickListener{
        fun onConfirm()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        isCancelable = true
        val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_realname_notify, null)
        contentView.findViewById<SimpleView>(R.id.sv_next).setOnClickListener{
            // The caller must assign onUnbindClickListner before sv_next is tapped, or the !!
            // throws instead of dismissing.
            onUnbindClickListner!!.onConfirm()
            dismiss()
        }
        contentView.findViewById<SimpleView>(R.id.sv_cancel).setOnClickListener{
            dismiss()
        }
        builder.setView(contentView)
        return builder.show()
    }

    override fun getTagName(): String {
        return "realnameNotify"
    }

}
