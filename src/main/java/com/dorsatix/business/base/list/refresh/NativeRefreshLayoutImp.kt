/*
 * Adapts a SwipeRefreshLayout to RefreshLayout. A user's pull calls the current
 * onHeaderRefreshListener, and both animation calls post the change to the view.
 */
package com.dorsatix.business.base.list.refresh

import android.support.v4.widget.SwipeRefreshLayout

/**
 * RefreshLayout on the support library's SwipeRefreshLayout.
 */
class NativeRefreshLayoutImp(private val refreshLayout: SwipeRefreshLayout) : RefreshLayout {

    override var onHeaderRefreshListener: (() -> Unit)? = null

    init {
        // The listener is read at each pull, so it can be set or replaced after construction.
        refreshLayout.setOnRefreshListener { onHeaderRefreshListener?.invoke() }
    }

    override fun beginRefreshAnimation() {
        refreshLayout.post { refreshLayout.isRefreshing = true }
    }

    override fun endRefreshAnimation() {
        refreshLayout.post { refreshLayout.isRefreshing = false }
    }
}
