// Stand-in for the luyinbros widgets (org.luyinbros.widget, not served): ViewManageLayout, a
// non-scrolling grid of its adapter's item views, each cell inset by the decoration's offsets.
package org.luyinbros.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class ViewManageLayout(context: Context, attrs: AttributeSet?) : ConfigurableViewGroup(context, attrs) {
    private var layoutManager = GridLayoutManager(1)
    private var adapter: Adapter<*>? = null
    private val offsets = mutableListOf<Rect>()

    fun setLayoutManager(layoutManager: GridLayoutManager) {
        this.layoutManager = layoutManager
        requestLayout()
    }

    fun setAdapter(adapter: Adapter<*>) {
        this.adapter = adapter
        adapter.host = this
        fill()
    }

    private fun fill() {
        removeAllViews()
        val adapter = adapter ?: return
        for (i in 0 until adapter.getItemCount()) adapter.createAndBind(this, i)?.let { addView(it) }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val span = maxOf(layoutManager.spanCount, 1)
        val cell = (width - paddingLeft - paddingRight) / span
        offsets.clear()
        var height = paddingTop + paddingBottom
        var rowHeight = 0
        for (i in 0 until childCount) {
            val rect = Rect().also { decoration?.getItemOffsets(it, i, this) }
            offsets.add(rect)
            val child = getChildAt(i)
            child.measure(MeasureSpec.makeMeasureSpec(maxOf(cell - rect.left - rect.right, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            rowHeight = maxOf(rowHeight, child.measuredHeight + rect.top + rect.bottom)
            if (i % span == span - 1 || i == childCount - 1) {
                height += rowHeight
                rowHeight = 0
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val span = maxOf(layoutManager.spanCount, 1)
        val cell = (width - paddingLeft - paddingRight) / span
        var top = paddingTop
        var rowHeight = 0
        for (i in 0 until childCount) {
            val rect = offsets[i]
            val child = getChildAt(i)
            val left = paddingLeft + (i % span) * cell + rect.left
            child.layout(left, top + rect.top, left + child.measuredWidth, top + rect.top + child.measuredHeight)
            rowHeight = maxOf(rowHeight, child.measuredHeight + rect.top + rect.bottom)
            if (i % span == span - 1) {
                top += rowHeight
                rowHeight = 0
            }
        }
    }

    open class ViewHolder(@JvmField val itemView: View?)

    abstract class Adapter<VH : ViewHolder> {
        internal var host: ViewManageLayout? = null

        abstract fun onCreateHolder(container: android.view.ViewGroup?, viewType: Int): VH
        abstract fun onBindViewHolder(holder: VH, position: Int)
        abstract fun getItemCount(): Int

        internal fun createAndBind(parent: ViewManageLayout, position: Int): View? {
            val holder = onCreateHolder(parent, 0)
            onBindViewHolder(holder, position)
            return holder.itemView
        }

        fun notifyDataSetChanged() {
            host?.fill()
        }
    }
}
