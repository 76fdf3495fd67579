/*
 * Supplies a tab title to CommonTabLayout; the selected and unselected icon getters both return
 * the launcher icon resource.
 */
package com.dorsatix.business.module.store.info

import com.dorsatix.business.R
import com.flyco.tablayout.listener.CustomTabEntity

class TabEntity(private var title: String) : CustomTabEntity {
    private var selectedIcon: Int = R.mipmap.ic_launcher
    private var unSelectedIcon: Int = R.mipmap.ic_launcher
    override fun getTabTitle(): String {
        return title
    }

    override fun getTabSelectedIcon(): Int {
        return selectedIcon
    }

    override fun getTabUnselectedIcon(): Int {
        return unSelectedIcon
    }

}
