/*
 * Shows the fragment_invite2 layout with no logic of its own. newInstance takes no arguments.
 */
package com.dorsatix.business.module.invite.fragment

import com.dorsatix.business.R
import com.dorsatix.business.base.view.fragment.BaseViewFragment

/**
 * The dividend tab: a plain page.
 */
class Invite2Fragment : BaseViewFragment() {

    override fun getLayoutResID(): Int = R.layout.fragment_invite2

    companion object {
        fun newInstance() = Invite2Fragment()
    }
}
