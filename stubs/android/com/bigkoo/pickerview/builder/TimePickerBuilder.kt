// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the date picker's builder. It
// hands on to the framework's DatePickerDialog, so it picks year, month and day; options that wheel
// picker alone has (cyclic wheels, labels, embedded mode) have nothing to act on.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView

class TimePickerBuilder(context: Context, listener: OnTimeSelectListener) {
    private val view = TimePickerView(context, listener)

    fun setType(type: BooleanArray) = this
    fun setCancelText(text: String) = apply { view.cancelText = text }
    fun setSubmitText(text: String) = apply { view.submitText = text }
    fun setTitleSize(size: Int) = apply { view.titleSize = size }
    fun setTitleText(text: String) = apply { view.titleText = text }
    fun setOutSideCancelable(cancelable: Boolean) = apply { view.outSideCancelable = cancelable }
    fun isCyclic(cyclic: Boolean) = this
    fun setTitleColor(color: Int) = apply { view.titleColor = color }
    fun setSubmitColor(color: Int) = apply { view.submitColor = color }
    fun setCancelColor(color: Int) = apply { view.cancelColor = color }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) = this
    fun isCenterLabel(center: Boolean) = this
    fun isDialog(dialog: Boolean) = this
    fun build(): TimePickerView = view
}
