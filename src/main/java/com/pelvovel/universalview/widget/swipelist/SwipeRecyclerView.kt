package com.pelvovel.universalview.widget.swipelist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup

/**
 * A RecyclerView whose rows have a slide menu. A row's root is a horizontal layout: its first child
 * is the content, as wide as the list, and the children after it (fixed widths) are the menu, to
 * the right of the content. Dragging a row left reveals the menu; letting go leaves it open when
 * more than half is shown. One row is open at a time; touching another row or scrolling closes it.
 */
class SwipeRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var row: View? = null
    private var openRow: View? = null
    private var downX = 0f
    private var downY = 0f
    private var startScroll = 0
    private var swiping = false

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {}

            override fun onChildViewDetachedFromWindow(view: View) {
                view.scrollTo(0, 0)
                if (view == openRow) openRow = null
            }
        })
    }

    /** The total width of the row's menu. */
    private fun menuWidth(row: View): Int {
        val group = row as? ViewGroup ?: return 0
        return (1 until group.childCount).sumOf { group.getChildAt(it).width }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
                swiping = false
                row = findChildViewUnder(e.x, e.y)
                if (openRow != null && openRow != row) {
                    openRow?.scrollTo(0, 0)
                    openRow = null
                }
                startScroll = row?.scrollX ?: 0
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = e.x - downX
                if (row != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.y - downY) && menuWidth(row!!) > 0) {
                    swiping = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                    return true
                }
            }
        }
        return swiping || super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        val current = row
        if (!swiping || current == null) return super.onTouchEvent(e)
        val menu = menuWidth(current)
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> current.scrollTo((startScroll - (e.x - downX)).toInt().coerceIn(0, menu), 0)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val open = current.scrollX > menu / 2
                current.scrollTo(if (open) menu else 0, 0)
                openRow = if (open) current else null
                swiping = false
            }
        }
        return true
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        if (state == SCROLL_STATE_DRAGGING) {
            openRow?.scrollTo(0, 0)
            openRow = null
        }
    }
}
