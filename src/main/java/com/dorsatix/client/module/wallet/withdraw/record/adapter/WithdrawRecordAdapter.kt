/*
 * Fills each withdrawal row from the item at its position. createdAt is turned from UTC into local
 * time, the price is shown with its service charge, and the auditStatus code is mapped to text.
 */
package com.dorsatix.client.module.wallet.withdraw.record.adapter

import android.content.Context
import com.dorsatix.business.R
import com.dorsatix.business.base.list.BaseRecyclerWithFooterAdapter
import com.pelvovel.repository.bean.form.WithdrawRecordInfoB
import com.pelvovel.universalib.ktx.utc2Local
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.item_withdraw_record.view.*

/**
 * One withdrawal per row: local time, amount with its fee, and the audit status.
 */
class WithdrawRecordAdapter(mContext: Context) : BaseRecyclerWithFooterAdapter<BaseB, WithdrawRecordInfoB>(mContext) {

    override fun getItemLayoutRes(): Int = R.layout.item_withdraw_record

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val item = getItem(position)
        holder.itemView?.apply {
            // A null createdAt is passed to utc2Local as an empty string.
            tv_time.text = (item.createdAt ?: "").utc2Local("yyyy-MM-dd HH:mm")
            // The price gets a leading minus; for example, price 100 with a charge of 2 gives
            // "-100（手续费2）".
            tv_money.text = "-${item.price}（手续费${item.serviceChargeMoney}）"
            tv_status.text = when (item.auditStatus) {
                "0" -> "审核中"
                "1" -> "已到账"
                "2" -> "已驳回"
                else -> item.auditStatus
            }
        }
    }
}
