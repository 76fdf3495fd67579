// Stand-in for FlycoTabLayout (com.flyco.tablayout, not served): told when a tab is tapped.
package com.flyco.tablayout.listener

interface OnTabSelectListener {
    fun onTabSelect(position: Int)
    fun onTabReselect(position: Int)
}
