/*
 * Binds each message to a row of the footer-capable recycler adapter, filling time, title and
 * content text views. The layout comes from getItemLayoutRes, and the base adapter supplies items
 * by position.
 */
package com.dorsatix.business.module.message.adapter

import android.content.Context
import android.widget.TextView

import com.dorsatix.business.R
import com.dorsatix.business.base.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.message.MessageB
import com.pelvovel.universalib.ktx.utc2Local
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

class MessageAdapter(mContext: Context) : BaseRecyclerWithFooterAdapter<BaseB, MessageB>(mContext) {

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        val view = holder.itemView
        view?.let {
            // createdAt must be non-null; utc2Local turns it into local time formatted as
            // year-month-day hour:minute.
            it.findViewById<TextView>(R.id.tv_time).text = utc2Local(item.createdAt!!,"yyyy-MM-dd HH:mm")
            it.findViewById<TextView>(R.id.tv_title).text = item.title
            it.findViewById<TextView>(R.id.tv_content).text = item.content
        }
    }

    override fun getItemLayoutRes(): Int {
        return R.layout.item_message
    }
}
