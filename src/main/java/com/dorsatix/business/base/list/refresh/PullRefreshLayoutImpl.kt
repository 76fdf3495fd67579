/*
 * Adapts a PullRefreshLayout widget to the RefreshLayout interface. It styles the widget once in
 * init, passes the user's pull gesture on to onHeaderRefreshListener, and shows or hides the
 * spinner through calls posted to the view.
 */
package com.dorsatix.business.base.list.refresh

import android.support.v4.content.ContextCompat
import com.baoyz.widget.PullRefreshLayout
import com.dorsatix.business.AppData
import com.dorsatix.business.R

/**
 * 作用:   PullRefreshLayout 第三方下拉刷新框架得实现类
 **/
class PullRefreshLayoutImpl(refreshLayout: PullRefreshLayout) : RefreshLayout {

    private var refreshLayout: PullRefreshLayout = refreshLayout

    override var onHeaderRefreshListener: (() -> Unit)? = null

    init {
        refreshLayout.setRefreshStyle(0)
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(AppData.context, R.color.colorAccent))

        // The property is read at pull time, so a listener set after construction is still called.
        refreshLayout.setOnRefreshListener {
            onHeaderRefreshListener?.invoke()
        }
    }

    override fun beginRefreshAnimation() {
        // Even with zero delay, the call is queued on the view, so the spinner is shown only after
        // the code now running returns.
        refreshLayout.postDelayed({
            refreshLayout.setRefreshing(true)
        }, 0)
    }

    override fun endRefreshAnimation() {
        if (refreshLayout == null) {
            return
        }
        // The spinner stays visible for 800 ms after the end is requested.
        refreshLayout.postDelayed({
            if (refreshLayout != null)
                refreshLayout.setRefreshing(false)
        }, 800)
    }

}
