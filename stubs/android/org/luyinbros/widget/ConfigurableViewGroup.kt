// Stand-in for the luyinbros widgets (org.luyinbros.widget, not served): a view group whose items get
// extra space around them from an ItemDecoration.
package org.luyinbros.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewGroup

abstract class ConfigurableViewGroup(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs) {
    protected var decoration: ItemDecoration? = null

    fun setItemDecoration(decoration: ItemDecoration) {
        this.decoration = decoration
        requestLayout()
    }

    abstract class ItemDecoration {
        open fun getItemOffsets(outRect: Rect?, itemPosition: Int, parent: ConfigurableViewGroup?) {
        }
    }
}
