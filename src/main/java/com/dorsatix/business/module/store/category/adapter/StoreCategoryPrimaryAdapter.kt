/*
 * Lists top-level store categories, each with a circular image and a title, and marks one selected
 * row by showing its divider. Tapping a row moves the mark to that row and then forwards the tap
 * through onItemClick.
 */
package com.dorsatix.business.module.store.category.adapter

import android.content.Context

import com.dorsatix.business.R
import com.pelvovel.repository.bean.store.StoreCategoryPrimaryB
import com.pelvovel.universalib.ktx.gone
import com.pelvovel.universalib.ktx.load4Circle
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

import kotlinx.android.synthetic.main.list_item_store_category_primary.view.*

class StoreCategoryPrimaryAdapter(mContext: Context) :
    BaseRecyclerAdapter<BaseB, StoreCategoryPrimaryB>(mContext) {
    // Index of the highlighted row. It starts at 0, so the first row is marked before any tap.
    var selectPosition = 0


    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView
        itemView?.apply {
            sv_title.text = item.name

            if(selectPosition == position) {
                view_divider.visible()
            }else {
                view_divider.gone()
            }

            iv_avatar.load4Circle(item.imgUrl.toString())
            // A tap stores this row's bound position and redraws every row, so only the newly
            // chosen row shows its divider. It then passes the item and its position to
            // onItemClick.
            setOnClickListenerPro {
                this@StoreCategoryPrimaryAdapter.selectPosition = position
                notifyDataSetChanged()
                onItemClick?.invoke(getItem(position),position)
            }
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_item_store_category_primary
    }


}
