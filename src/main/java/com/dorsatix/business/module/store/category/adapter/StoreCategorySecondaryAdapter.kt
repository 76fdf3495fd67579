/*
 * Lists secondary store categories by name only. This adapter keeps no selection state and sets no
 * click handling of its own.
 */
package com.dorsatix.business.module.store.category.adapter

import android.content.Context

import com.dorsatix.business.R
import com.pelvovel.repository.bean.store.StoreCategoryB
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

import kotlinx.android.synthetic.main.list_item_store_category_secondary.view.*

class StoreCategorySecondaryAdapter(mContext: Context) :
    BaseRecyclerAdapter<BaseB, StoreCategoryB>(mContext) {

    // Binding writes the item's name into sv_title. No other field of StoreCategoryB is read here.
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView
        itemView?.apply {
            sv_title.text = item.name
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_item_store_category_secondary
    }
}
