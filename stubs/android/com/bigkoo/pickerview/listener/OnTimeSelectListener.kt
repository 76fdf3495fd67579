// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the picked date's listener.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
