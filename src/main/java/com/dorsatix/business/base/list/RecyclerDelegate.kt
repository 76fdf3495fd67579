/*
 * Drives a paged list for a host screen. The host gets beginHeaderRefreshing or beginLoadNextPage
 * through the listener, fetches the data, and then reports back through the UniversalListAction
 * methods. Those methods fill the adapter, move the page counter and set the footer state. mPage
 * is always the index of the next page to request, counted from PAGE_FIRST_INDEX.
 */
package com.dorsatix.business.base.list

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.dorsatix.business.base.list.refresh.RefreshLayout
import com.pelvovel.universalib.origin.list.layoutmanager.WrapContentLinearLayoutManger
import com.pelvovel.universalview.widget.MultiplyStateView

const val PAGE_FIRST_INDEX = 0 //分页的第一页index

/**
 * Joins a paged list's state view, pull-to-refresh, RecyclerView and footer adapter. A pull asks
 * for the first page; reaching the footer while it is idle asks for the next one (mPage).
 */
class RecyclerDelegate<H, E>(
    private val context: Context,
    private val stateView: MultiplyStateView,
    private val refreshLayout: RefreshLayout,
    private val recyclerView: RecyclerView,
    private val adapter: BaseRecyclerWithFooterAdapter<H, E>
) : UniversalListAction<E> {

    val defaultPage = PAGE_FIRST_INDEX
    /**
     * After loadFirstPage it is 1; after two loadNextPage calls it is 3.
     */
    var mPage = PAGE_FIRST_INDEX
    var mPageSize = 20
    private var actionListener: OnRecyclerDelegateActionListener? = null

    interface OnRecyclerDelegateActionListener {
        fun beginHeaderRefreshing()

        fun beginLoadNextPage()
    }

    init {
        recyclerView.layoutManager = WrapContentLinearLayoutManger(context)
        recyclerView.adapter = adapter
        // A pull-to-refresh is passed to the listener; nothing happens until a listener is set.
        refreshLayout.onHeaderRefreshListener = { actionListener?.beginHeaderRefreshing() }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val last = (rv.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                // Fires when the last item, normally the footer, is visible: with itemCount 21 and
                // last 20, it loads. While the state stays Idle, each further scroll callback
                // fires again, so the footer needs to leave Idle to stop repeats.
                if (adapter.mState == BaseRecyclerWithFooterAdapter.State.Idle && last >= adapter.itemCount - 1)
                    actionListener?.beginLoadNextPage()
            }
        })
    }

    fun setOnRecyclerDelegateActionListener(listener: OnRecyclerDelegateActionListener) {
        actionListener = listener
    }

    override fun beginRefreshAnimation() = refreshLayout.beginRefreshAnimation()

    override fun endRefreshAnimation() = refreshLayout.endRefreshAnimation()

    override fun showContentView() = stateView.setViewState(MultiplyStateView.VIEW_STATE_CONTENT)

    override fun showEmptyView(height: Int) = showState(MultiplyStateView.VIEW_STATE_EMPTY, height)

    override fun showErrorView(height: Int) = showState(MultiplyStateView.VIEW_STATE_ERROR, height)

    private fun showState(state: Int, height: Int) {
        stateView.setViewState(state)
        val view = stateView.getView(state)
        // A height of 0 or less keeps the view's own layout height.
        if (height > 0 && view != null) view.layoutParams = view.layoutParams.apply { this.height = height }
    }

    override fun loadFirstPage(list: List<E>?) {
        // Resets the counter whatever its value, so a refresh after several pages asks for page 1
        // next.
        mPage = defaultPage + 1
        adapter.setDataToAdapter(list)
    }

    override fun loadNextPage(list: List<E>?) {
        // Counts the page before the data is added, even when list is null or empty.
        mPage++
        adapter.addData(list)
    }

    override fun showDefaultFooter() {
        // Each footer setter goes through mState's setter, which redraws the footer row.
        adapter.mState = BaseRecyclerWithFooterAdapter.State.Idle
    }

    override fun showLoadingFooter() {
        adapter.mState = BaseRecyclerWithFooterAdapter.State.Loading
    }

    override fun showNotMoreFooter() {
        adapter.mState = BaseRecyclerWithFooterAdapter.State.TheEnd
    }

    override fun showErrorFooter() {
        adapter.mState = BaseRecyclerWithFooterAdapter.State.ERROR
    }

    override fun showHideFooter() {
        adapter.mState = BaseRecyclerWithFooterAdapter.State.Hide
    }
}
