/*
 * Implements onTabReselect as a no-op, so subclasses need only supply onTabSelect.
 */
package com.dorsatix.business.interfaces

import com.flyco.tablayout.listener.OnTabSelectListener

abstract class MyOnTabSelectListener : OnTabSelectListener {
    override fun onTabReselect(position: Int) {
    }
}
