// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): SegmentTabLayout, text tabs as
// segments, the selected one filled.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

class SegmentTabLayout(context: Context, attrs: AttributeSet?) : TabStrip(context, attrs) {

    fun setTabData(titles: Array<String>) {
        setTitles(titles.toList())
    }

    override fun showTab(tab: TextView, selected: Boolean) {
        tab.setTextColor(if (selected) Color.WHITE else selectedColor)
        tab.setBackgroundColor(if (selected) selectedColor else Color.TRANSPARENT)
    }
}
