/*
 * Shows report form records in a list whose base adapter also supports a footer. Each row takes
 * the item_form layout and shows the consumer name, the creation time changed from UTC to local
 * time, and the price.
 */
package com.dorsatix.business.module.form.adapter

import android.content.Context
import android.widget.TextView
import com.dorsatix.business.R
import com.dorsatix.business.base.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.form.ReporFormInfoB
import com.pelvovel.universalib.ktx.utc2Local
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_form.view.*

class ReportFormAdapter(mContext: Context) : BaseRecyclerWithFooterAdapter<BaseB, ReporFormInfoB>(mContext) {

    override fun getItemLayoutRes(): Int {
        return R.layout.item_form
    }

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView?.apply {
            tv_phone.text = item.consumerName
            tv_time.text = item.createdAt.utc2Local("yyyy-MM-dd HH:mm")
            // The price is joined to a plus sign, so a price of 12.5 shows as "+12.5".
            tv_money.text = "+" + item.price
        }
    }
}
