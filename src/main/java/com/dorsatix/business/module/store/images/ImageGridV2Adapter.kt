/*
 * Shows up to nine picked images as a grid: each item is a string loaded into an ImageView, and
 * the header cell acts as the add button. The insertData and both addData overrides hide that
 * header once the list reaches the limit. removeItem shows it again after a removal from the
 * limit. Callers react through onAddClickListener and onRemoveClickListener.
 */
package com.dorsatix.business.module.store.images

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dorsatix.business.R
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.load4CenterCrop
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class ImageGridV2Adapter(mContext: Context) : BaseRecyclerAdapter<Any, String>(mContext) {


    override fun getHeaderLayoutRes(): Int {
        return R.layout.grid_pick_picture_footer
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.grid_pick_picture_item
    }

    /**
     * Read on every header bind, so the chosen visibility survives rebinding; set by the add and
     * remove overrides.
     */
    var isHideHeader: Boolean = false
    private val maxImageNumber = 9

    var onRemoveClickListener: ((Int) -> Unit)? = null

    override fun headerViewChange(holder: BaseRecyclerViewHolder) {
        if (isHideHeader) {
            holder.itemView.gone()
        } else {
            holder.itemView.visible()
        }
        // The header click is re-registered on each bind and calls onAddClickListener at the time
        // of the click.
        holder.itemView?.setOnClickListener { onAddClickListener?.invoke() }

    }

    var onAddClickListener: (() -> Unit)? = null

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val iv_image = holder.itemView.findViewById<ImageView>(R.id.iv_image)
        iv_image.load4CenterCrop(getItem(position))
        val ivImageDelete = holder.itemView.findViewById<ImageView>(R.id.iv_image_delete)
        ivImageDelete.setOnClickListenerPro {
            // Passes the position captured when this item was bound.
            onRemoveClickListener?.invoke(position)
        }
    }


    override fun insertData(position: Int, item: String) {
        super.insertData(position, item)
        // The add button is hidden once the image limit is reached
        if (dataList.size >= maxImageNumber) {
            isHideHeader = true
            hideHeader()
            notifyDataSetChanged()
        }
    }

    override fun addData(data: List<String>?) {
        super.addData(data)
        if (dataList.size >= maxImageNumber) {
            isHideHeader = true
            hideHeader()
            notifyDataSetChanged()
        }
    }

    override fun addData(item: String) {
        super.addData(item)
        if (dataList.size >= maxImageNumber) {
            isHideHeader = true
            hideHeader()
            notifyDataSetChanged()
        }
    }

    override fun removeItem(position: Int) {
        super.removeItem(position)
        // Checked after super has removed, so going from nine images to eight gives 8 >= 8 and
        // brings the add cell back.
        if (dataList.size >= maxImageNumber - 1) {
            isHideHeader = false
            showHeader()
            notifyDataSetChanged()
        }
    }

    fun getSelectNum(): Int {
        // Remaining free slots, e.g. three images gives 9 - 3 = 6.
        return maxImageNumber - dataList.size
    }

}
