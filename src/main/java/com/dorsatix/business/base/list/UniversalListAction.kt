package com.dorsatix.business.base.list

/**
 * What a list presenter may do to its list: states, pages and the loading footer.
 */
interface UniversalListAction<E> {

    fun beginRefreshAnimation()

    fun endRefreshAnimation()

    fun showContentView()

    /**
     * A height of 0 or less keeps the empty view's own height.
     */
    fun showEmptyView(height: Int = 0)

    fun showErrorView(height: Int = 0)

    fun loadFirstPage(list: List<E>?)

    fun loadNextPage(list: List<E>?)

    fun showDefaultFooter()

    fun showLoadingFooter()

    fun showNotMoreFooter()

    fun showErrorFooter()

    fun showHideFooter()
}
