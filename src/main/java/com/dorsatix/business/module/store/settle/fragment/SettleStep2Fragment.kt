/*
 * A fragment for the second settle step that inflates fragment_settle_step2 through the base
 * class's getLayoutResID. Instances are created only through newInstance, which passes no
 * arguments.
 */
package com.dorsatix.business.module.store.settle.fragment

import com.afollestad.materialdialogs.MaterialDialog
import com.dorsatix.business.R
import com.dorsatix.business.base.view.fragment.BaseViewFragment

class SettleStep2Fragment : BaseViewFragment() {

    override fun getLayoutResID(): Int
        = R.layout.fragment_settle_step2

    companion object {

        /**
         * Returns a new fragment with no arguments bundle, so the fragment depends on nothing
         * passed in.
         */
        fun newInstance(): SettleStep2Fragment {
            return SettleStep2Fragment()
        }
    }

    private fun showSample1(){
        MaterialDialog.Builder(context)
    }

    private fun showSample2(){

    }

    private fun showSample3(){

    }
}
