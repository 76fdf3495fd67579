/*
 * Adapter for ViewManageLayout that keeps its items in dataList and inflates each row from
 * getItemLayoutRes into the holder returned by getViewHolder. On bind it sets a click listener
 * that reports to onItemClick, then passes the holder to ItemViewChange. setDataToAdapter replaces
 * the whole list and notifies the layout.
 */
package com.dorsatix.business.base.vml

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import org.luyinbros.widget.ViewManageLayout

abstract class BaseVmlAdapter<T> (protected var mContext: Context) : ViewManageLayout.Adapter<BaseVmlViewHolder>() {
    val dataList = ArrayList<T>()

    protected abstract fun ItemViewChange(viewHolder: BaseVmlViewHolder, position: Int)

    var onItemClick: ((T, Int) -> Unit)? = null

    abstract fun getItemLayoutRes(): Int

    protected open fun getViewHolder(itemView: View?): BaseVmlViewHolder {
        return BaseVmlViewHolder(itemView!!)
    }

     override fun onCreateHolder(container: ViewGroup?, viewType: Int): BaseVmlViewHolder {

        return getViewHolder(
                LayoutInflater.from(container?.context)
                        .inflate(getItemLayoutRes(), container, false)
        )
    }

    override fun onBindViewHolder(holder: BaseVmlViewHolder, position: Int) {
        // The lambda captures the position from bind time, so a click reports that index and looks
        // up its item when the click happens.
        holder.itemView?.setOnClickListener {
            onItemClick?.invoke(getItem(position), position)
        }
        ItemViewChange(holder,position)
    }

    open fun getItem(position: Int): T {
        return dataList[position]
    }

    final override fun getItemCount(): Int {
        return dataList.size
    }

    open fun setDataToAdapter(data: List<T> ?) {

        // A null list leaves the current items untouched, while an empty list clears them.
        if (data == null) {
            return
        }

        dataList.clear()
        dataList.addAll(data)
        notifyDataSetChanged()
    }


}
