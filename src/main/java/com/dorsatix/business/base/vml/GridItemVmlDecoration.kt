/*
 * Sets grid offsets so that hGap is shared evenly across columns and vGap is added above every row
 * except the first.
 */
package com.dorsatix.business.base.vml

import android.graphics.Rect

import org.luyinbros.widget.ConfigurableViewGroup

//ViewManageLayout
class GridItemVmlDecoration(var spanCount: Int, var hGap: Int, var vGap:Int)
    : ConfigurableViewGroup.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect?, itemPosition: Int, parent: ConfigurableViewGroup?) {
        // A zero spanCount would divide by zero, and negative positions get no offset.
        if (spanCount==0){ return}
        if (itemPosition<0) { return}

        val row = itemPosition/spanCount
        val colum = itemPosition%spanCount
        //水平方向的间距是均分的，因此它的间距我们要减一减少他占用的空间，而且将它 = ，这两个值是相等的，
        // 否则我们绘制起来，有些会宽一些，有些会窄一些，所以这个值我们统一处理
        outRect?.left = ((colum * (hGap.toFloat() / spanCount)).toInt())
        // With spanCount 3 and hGap 30, the left/right offsets are 0/20, 10/10 and 20/0, so each
        // item gives up 20.
        outRect?.right = ((hGap - (colum + 1) * (hGap.toFloat()/spanCount)).toInt())
        //间距，第一行不处理
        if (row != 0) {
            outRect?.top =(vGap)
        }
    }
}
