// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): CommonTabLayout, text tabs with a
// bar under the selected one.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView
import com.flyco.tablayout.listener.CustomTabEntity

class CommonTabLayout(context: Context, attrs: AttributeSet?) : TabStrip(context, attrs) {
    private val indicator = Paint().apply { color = selectedColor }

    init {
        setWillNotDraw(false)
    }

    /**
     * Only each entry's title is used, whereas the library also shows each entry's selected and
     * unselected icons.
     */
    fun setTabData(tabs: ArrayList<CustomTabEntity>) {
        setTitles(tabs.map { it.getTabTitle() })
    }

    override fun showTab(tab: TextView, selected: Boolean) {
        tab.setTextColor(if (selected) selectedColor else unselectedColor)
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val tab = getChildAt(currentTab) ?: return
        val h = 2 * resources.displayMetrics.density
        canvas.drawRect(tab.left.toFloat(), height - h, tab.right.toFloat(), height.toFloat(), indicator)
    }
}
