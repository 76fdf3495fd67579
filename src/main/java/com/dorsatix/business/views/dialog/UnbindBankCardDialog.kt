/*
 * Asks the user to confirm deleting a saved card in a bottom-up dialog and fills the card's name
 * and tail number into the prompt text. Instances come from newIntent, which stores both strings
 * before onCreateDialog reads them. Confirm calls the listener and then dismisses, while cancel
 * only dismisses.
 */
package com.dorsatix.business.views.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import com.dorsatix.business.R
import com.pelvovel.universalib.origin.view.dialog.BottomUpDialog

class UnbindBankCardDialog : BottomUpDialog() {

    var onUnbindClickListner: OnUnbindClickListener? = null
    /**
     * Both strings stay empty unless newIntent sets them, and the prompt then shows nothing where
     * the name and number go.
     */
    private var cardNum: String = ""
    private var cardName: String = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity)
        setCancelable(true)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_unbing_card, null)
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            // The listener must be set before this tap, because !! throws on null.
            onUnbindClickListner!!.onConfirm()
            dismiss()
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        val tvNotify = view.findViewById<TextView>(R.id.tv_notify)
        tvNotify.text = "确定要删除${cardName}尾号为${cardNum}的储蓄卡吗？"
        builder.setView(view)
        return builder.show()
    }

    interface OnUnbindClickListener {
        fun onConfirm()
    }

    companion object {
        fun newIntent(cardNum: String, cardName: String): UnbindBankCardDialog {
            val dialog = UnbindBankCardDialog()
            dialog.cardNum = cardNum
            dialog.cardName = cardName
            return dialog
        }
    }

    override fun getTagName(): String = "unbindBank"
}
