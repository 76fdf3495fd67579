// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): shows a DatePickerDialog and
// hands the picked date (time of day as now) to the listener.
package com.bigkoo.pickerview.view

import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

class TimePickerView(private val context: Context, private val listener: OnTimeSelectListener) {
    internal var cancelText: String = context.getString(android.R.string.cancel)
    internal var submitText: String = context.getString(android.R.string.ok)
    internal var titleText = ""
    internal var titleSize = 18
    internal var titleColor = Color.BLACK
    internal var submitColor = Color.BLUE
    internal var cancelColor = Color.BLUE
    internal var outSideCancelable = true

    fun show() {
        val now = Calendar.getInstance()
        // The dialog always opens on today's date, because this builder has no equivalent of the
        // library's setDate for presetting one.
        val dialog = DatePickerDialog(context, null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
        dialog.setCustomTitle(TextView(context).apply {
            text = titleText
            gravity = Gravity.CENTER
            setPadding(0, 24, 0, 24)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize.toFloat())
            setTextColor(titleColor)
        })
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText) { _, _ ->
            val picker = dialog.datePicker
            now.set(picker.year, picker.month, picker.dayOfMonth)
            listener.onTimeSelect(now.time, null)
        }
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText) { d, _ -> d.cancel() }
        dialog.setCanceledOnTouchOutside(outSideCancelable)
        dialog.show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(submitColor)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(cancelColor)
    }
}
