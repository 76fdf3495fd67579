/*
 * Shows the fragment_invite1 layout with no logic of its own. newInstance takes no arguments.
 */
package com.dorsatix.business.module.invite.fragment

import com.dorsatix.business.R
import com.dorsatix.business.base.view.fragment.BaseViewFragment

/**
 * The invite tab: a plain page.
 */
class Invite1Fragment : BaseViewFragment() {

    override fun getLayoutResID(): Int = R.layout.fragment_invite1

    companion object {
        fun newInstance() = Invite1Fragment()
    }
}
