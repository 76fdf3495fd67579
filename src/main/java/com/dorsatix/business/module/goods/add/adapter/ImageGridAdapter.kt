/*
 * Shows picked images in a grid with a trailing add footer, capped at nine images. The owner sets
 * the add and remove callbacks; addData and removeItem flip isHideFooter as the count reaches or
 * leaves the cap and rebind the footer slot.
 */
package com.dorsatix.business.module.goods.add.adapter

import android.content.Context

import com.dorsatix.business.R
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.load4CenterCrop
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.grid_pick_picture_item.view.*

class ImageGridAdapter(mContext: Context) : BaseRecyclerAdapter<BaseB, String>(mContext) {
    // Cap that drives footer hiding and selectNum.
    private val maxImageNumber = 9

    override fun getItemLayoutRes(): Int {
        return R.layout.grid_pick_picture_item
    }

    override fun getFooterLayoutRes(): Int {
        return R.layout.grid_pick_picture_footer
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView.iv_image.load4CenterCrop(item)

        // Only reports the bound position; nothing is removed here, the listener decides.
        holder.itemView.iv_image_delete.setOnClickListenerPro {
            onRemoveClickListener?.invoke(position)
        }
    }

    override fun footerViewChange(holder: BaseRecyclerViewHolder) {
        // Collapses the footer cell at the cap so no further add clicks come from it.
        if (isHideFooter){
            holder.itemView.gone()
        }else{
            holder.itemView.visible()
        }
        holder.itemView?.setOnClickListener { onAddClickListener?.invoke() }
    }

    override fun addData(list: MutableList<String>?) {
        super.addData(list)
        // Hides the footer only when the count lands exactly on the cap, then rebinds slot
        // itemCount - footViewSize so it reads the new flag.
        if (dataList.size == maxImageNumber) {
            isHideFooter = true
            notifyItemChanged(itemCount - footViewSize)
        }
    }

    override fun addData(item: String) {
        super.addData(item)
        if (dataList.size == maxImageNumber) {
            isHideFooter = true
            notifyItemChanged(itemCount - footViewSize)
        }
    }

    override fun removeItem(position: Int) {
        super.removeItem(position)
        // Going from 9 to 8 images brings the footer back.
        if (dataList.size == maxImageNumber - 1) {
            isHideFooter = false
            notifyItemChanged(itemCount - footViewSize)
        }
    }

    // Free slots, e.g. 3 images give 9 - 3 = 6.
    val selectNum: Int
        get() = maxImageNumber - dataList.size


    var isHideFooter = false
    var onRemoveClickListener: (( position: Int) -> Unit)? = null
    var onAddClickListener: (() -> Unit)? = null


}
