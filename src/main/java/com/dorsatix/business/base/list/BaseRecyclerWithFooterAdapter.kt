/*
 * Adds a load-more footer to the base list adapter. Assigning mState redraws only the footer row.
 * footerViewChange then shows the text and spinner for that state. Loading shows the spinner,
 * TheEnd and ERROR show only their text, and Idle and Hide hide the footer.
 */
package com.dorsatix.business.base.list

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.dorsatix.business.R
import com.pelvovel.universalib.origin.list.BaseRecyclerAdapter
import com.pelvovel.universalib.origin.list.BaseRecyclerViewHolder

/*
* RecyclerView 的上拉加载适配器
* */

abstract class BaseRecyclerWithFooterAdapter<H, E>(mContext: Context) : BaseRecyclerAdapter<H, E>(mContext) {

    var mState: State = State.Idle
        set(value) {
            field = value
            // Targets the first footer row at the end of the list: with 20 rows and one footer,
            // itemCount is 21 and position 20 is refreshed.
            notifyItemChanged(itemCount - footViewSize)
        }

    enum class State { Idle, Loading, TheEnd, Hide,ERROR }

    override fun footerViewChange(holder: BaseRecyclerViewHolder) {
        // With no item view, the footer is left untouched.
        holder.itemView?.let { view ->
            when (mState) {
                State.Loading -> {
                    view.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_tip).setText(R.string.base_loading)
                    view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                }
                State.TheEnd -> {
                    view.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_tip).setText(R.string.base_no_more)
                    view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
                State.ERROR -> {
                    view.visibility = View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_tip).setText(R.string.base_no_error)
                    view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
                else -> view.visibility = View.GONE
            }
        }
    }

    override fun getFooterLayoutRes(): Int = R.layout.include_list_loading_footer

}
