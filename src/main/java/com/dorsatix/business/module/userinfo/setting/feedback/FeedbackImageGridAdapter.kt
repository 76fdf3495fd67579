/*
 * Shows the picked image paths as a grid, with a trailing footer cell that acts as the add button,
 * and caps the count at nine. Adds and removals go through the base adapter first. The overrides
 * then compare the list size with the cap, flip isHideFooter and refresh only the footer cell, so
 * footerViewChange hides or shows it. Image, delete and add clicks are only forwarded to the
 * owner's callbacks, and a delete click does not remove anything here.
 */
package com.dorsatix.business.module.userinfo.setting.feedback

import android.content.Context
import android.widget.ImageView
import com.dorsatix.business.R
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.load4CenterCrop
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/**
 * 图像选择删格Adapter
 */
class FeedbackImageGridAdapter(mContext: Context) : BaseRecyclerAdapter<Any, String>(mContext) {


    /**
     * Read by footerViewChange; only the add and remove overrides change it, when the count
     * reaches or leaves the cap.
     */
    var isHideFooter = false

    var onAddClickListener: (() -> Unit)? = null

    var onRemoveClickListener: ((pos: Int) -> Unit)? = null

    private val maxImageNumber = 9

    /**
     * 图片资源文件
     */
    override fun getItemLayoutRes() = R.layout.grid_pick_picture_item


    /**
     * 添加图片按钮
     */
    override fun getFooterLayoutRes() = R.layout.grid_pick_picture_footer


    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        holder.itemView.apply {
            findViewById<ImageView>(R.id.iv_image).load4CenterCrop(getItem(position))
            findViewById<ImageView>(R.id.iv_image_delete).setOnClickListenerPro {
                onRemoveClickListener?.invoke(position)
            }
        }
    }

    override fun footerViewChange(holder: BaseRecyclerViewHolder) {
        if (isHideFooter) {
            holder.itemView.gone()
        } else {
            holder.itemView.visible()
        }

        holder.itemView.setOnClickListener {
            onAddClickListener?.invoke()
        }

    }

    override fun addData(data: List<String>?) {
        super.addData(data)
        // The footer hides only when the count equals nine exactly; for example, 8 images plus 1
        // added gives 9.
        if ((dataList.size) == maxImageNumber) {
            isHideFooter = true
            // With no header and one footer this is the footer's position; for example, 9 images
            // give itemCount 10 and position 9.
            notifyItemChanged(itemCount - footViewSize)
        }
    }


    override fun addData(item: String) {
        super.addData(item)
        if ((dataList.size) == maxImageNumber) {
            isHideFooter = true
            notifyItemChanged(itemCount - footViewSize)
        }
    }


    override fun removeItem(position: Int) {
        super.removeItem(position)
        // Going from nine images to eight brings the add button back.
        if ((dataList.size) == (maxImageNumber - 1)) {
            isHideFooter = false
            notifyItemChanged(itemCount - footViewSize)
        }
    }

    fun getSelectNum(): Int {
        // Number of slots still free; for example, 3 picked images leave 6.
        return maxImageNumber - dataList.size
    }
}
