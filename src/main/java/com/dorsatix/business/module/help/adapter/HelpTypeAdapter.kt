/*
 * Binds each help type to an item_help_type row by showing its name in tv_type, and makes a tap on
 * the row pass that type and its position to onItemClick.
 */
package com.dorsatix.business.module.help.adapter

import android.content.Context
import android.widget.TextView

import com.dorsatix.business.R
import com.pelvovel.repository.bean.help.HelpTypeB
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class HelpTypeAdapter(mContext: Context): BaseRecyclerAdapter<BaseB, HelpTypeB>(mContext) {
    override fun getItemLayoutRes(): Int = R.layout.item_help_type

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        // With a null itemView nothing is bound, and the row stays without text or a listener.
        holder.itemView?.run {
            findViewById<TextView>(R.id.tv_type).text = item.name
            setOnClickListenerPro {
                onItemClick?.invoke(item, position)
            }
        }
    }
}
