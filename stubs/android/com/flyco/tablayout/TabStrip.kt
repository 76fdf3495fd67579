// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): what CommonTabLayout and
// SegmentTabLayout share, a row of equal tabs showing titles; a tap selects a tab and tells the
// listener; the selected tab is drawn in the selected colour.
package com.flyco.tablayout

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.listener.OnTabSelectListener

abstract class TabStrip(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private var listener: OnTabSelectListener? = null
    protected val selectedColor = Color.parseColor("#FF6600")
    protected val unselectedColor = Color.parseColor("#666666")

    var currentTab = 0
        set(value) {
            field = value
            for (i in 0 until childCount) showTab(getChildAt(i) as TextView, i == value)
        }

    init {
        orientation = HORIZONTAL
    }

    protected fun setTitles(titles: List<String>) {
        removeAllViews()
        titles.forEachIndexed { i, title ->
            addView(TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setOnClickListener {
                    if (i == currentTab) {
                        listener?.onTabReselect(i)
                    } else {
                        currentTab = i
                        listener?.onTabSelect(i)
                    }
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        currentTab = if (currentTab < titles.size) currentTab else 0
    }

    protected abstract fun showTab(tab: TextView, selected: Boolean)

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }
}
