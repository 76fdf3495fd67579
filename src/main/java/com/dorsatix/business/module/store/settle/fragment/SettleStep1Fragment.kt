package com.dorsatix.business.module.store.settle.fragment

import com.dorsatix.business.R
import com.dorsatix.business.base.view.fragment.BaseViewFragment

/**
 * First settle step. Only the layout is shown; no arguments are read.
 */
class SettleStep1Fragment : BaseViewFragment() {

    override fun getLayoutResID(): Int = R.layout.fragment_settle_step1

    companion object {
        fun newInstance(): SettleStep1Fragment {
            return SettleStep1Fragment()
        }
    }
}
