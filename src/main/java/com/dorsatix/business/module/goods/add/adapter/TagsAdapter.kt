/*
 * Binds each tag string into the tv_tag text of a list_item_goods_tags row; it sets no click
 * handlers and overrides no footer layout.
 */
package com.dorsatix.business.module.goods.add.adapter

import android.content.Context

import com.dorsatix.business.R
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.list_item_goods_tags.view.*

class TagsAdapter(mContext: Context) : BaseRecyclerAdapter<BaseB, String>(mContext) {
    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView?.apply {
            tv_tag.text = item
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.list_item_goods_tags
    }
}
