/*
 * Binds map search results (PoiItem) to rows that show a title, a second line built from city,
 * area and snippet, and a check icon on one selected row. The selectPosition field ties the parts
 * together: binding reads it, a click sets it and redraws every row, and loading new data resets
 * it to the first row.
 */
package com.dorsatix.business.module.store.map.adpater

import android.content.Context
import com.amap.api.services.core.PoiItem
import com.dorsatix.business.R
import com.pelvovel.universalib.ktx.invisible
import com.pelvovel.universalib.ktx.setOnClickListenerPro
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.BaseB
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder
import kotlinx.android.synthetic.main.list_item_store_address_select.view.*

class AddressListAdapter : BaseRecyclerAdapter<BaseB, PoiItem> {


    constructor(mContext: Context) : super(mContext)

    override fun getItemLayoutRes(): Int {
        return R.layout.list_item_store_address_select
    }

    // Starts at -1 so no row is marked, but both data setters reset it to 0, so after loading the
    // first result shows as selected.
    var selectPosition = -1

    override fun itemViewChange(holder: BaseRecyclerViewHolder, position: Int) {
        val data = getItem(position)
        holder.itemView?.run {
            tv_title_primary.text = data.title
            // The three parts are joined with no separator.
            tv_title_secondary.text = (data.cityName
                    + data.adName
                    + data.snippet)
            if (selectPosition == position) {
                iv_selected.visible()
            } else
                iv_selected.invisible()

            setOnClickListenerPro {
                // Updates the shared selection before the redraw so the old row hides its icon and
                // the clicked row shows it.
                selectPosition = position
                notifyDataSetChanged()
                // The position was captured at bind time, so the listener reports the item at that
                // position in the current data.
                onItemClick?.invoke(getItem(position), position)
            }
        }
    }

    override fun setDataToAdapter(data: List<PoiItem>?) {
        selectPosition = 0
        super.setDataToAdapter(data)
    }

    override fun setDataToAdapterWithAnim(data: List<PoiItem>?, delayMills: Long) {
        selectPosition = 0
        super.setDataToAdapterWithAnim(data, delayMills)
    }
}
