/*
 * Abstracts a pull-to-refresh view: start or stop its animation, plus a nullable header-refresh
 * callback.
 */
package com.dorsatix.business.base.list.refresh

/**
 * 作用:    刷新的自定义View 的顶层接口
 **/
interface RefreshLayout {

    /**
     * 开始刷新动画
     */
    fun beginRefreshAnimation()

    /**
     * 停止刷新动画
     */
    fun endRefreshAnimation()

    var onHeaderRefreshListener:(()->Unit)?

}
