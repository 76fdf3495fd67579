/*
 * Binds each help-list entry to an item_help_list row by showing its name in tv_name, and makes a
 * click on the whole row pass that entry and its position to the adapter's onItemClick callback.
 */
package com.dorsatix.business.module.help.adapter

import android.content.Context
import android.widget.TextView

import com.dorsatix.business.R
import com.pelvovel.repository.bean.help.HelpListInfoB
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HelpListAdapter(mContext: Context): BaseRecyclerAdapter<BaseB, HelpListInfoB>(mContext) {
    override fun getItemLayoutRes(): Int = R.layout.item_help_list

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        // When the holder has no itemView, the block is skipped, so the row gets no text and no
        // click listener.
        holder.itemView?.run {
            findViewById<TextView>(R.id.tv_name).text = item.name
            setOnClickListenerPro {
                onItemClick?.invoke(item, position)
            }
        }
    }
}
