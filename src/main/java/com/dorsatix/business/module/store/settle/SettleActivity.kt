/*
 * Two-step onboarding screen whose tab bar switches between two fragments kept in one container.
 * Each tab tap calls showTab, which first restyles the tabs and the step-2 marker, then hides both
 * fragments and shows the chosen one, adding it on first use under its class name as tag. Because
 * the lazy fragment fields look up that same tag, the instances restored after recreation are
 * reused instead of duplicated.
 */
package com.dorsatix.business.module.store.settle

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.store.settle.fragment.SettleStep1Fragment
import com.dorsatix.business.module.store.settle.fragment.SettleStep2Fragment
import com.pelvovel.universalib.ktx.invisible
import com.pelvovel.universalib.ktx.visible
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import kotlinx.android.synthetic.main.activity_settle.*

class SettleActivity : BaseViewActivity() {
    // Lazy single instances (after a recreate, the ones restored under their tags) are reused on
    // every switch, so isAdded tells whether this fragment was already placed in the container.
    private val settleStep1Fragment by lazy { supportFragmentManager.findFragmentByTag(SettleStep1Fragment::class.java.name) as SettleStep1Fragment? ?: SettleStep1Fragment.newInstance() }
    private val settleStep2Fragment by lazy { supportFragmentManager.findFragmentByTag(SettleStep2Fragment::class.java.name) as SettleStep2Fragment? ?: SettleStep2Fragment.newInstance() }

    override fun getLayoutResID(): Int {
        return R.layout.activity_settle
    }

    // The toolbar and click listeners are set up first, then step 1 is shown so the container is
    // never left empty on entry.
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        initToolBar()
        initClick()
        showTab(0)
    }
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
    
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, getContentView())
            .setBackgroundColor(R.color.white)
            .setTitle("商家入驻")
    }
    private fun initClick(){
        lin_tab1.setOnClickListener {
            showTab(0)
        }
        lin_tab2.setOnClickListener {
            showTab(1)
        }

    }

    //不轻易使用替换，所有的选项卡均为add，用show/hide 进行切换
    private fun showTab(i: Int) {
        // Enabled flags mark the active tab: the chosen tab's index and tip are enabled, the other
        // tab's are disabled.
        when (i) {
            0 -> {
                // The step-2 marker view is visible only while step 2 is the active tab.
                view_step2.invisible()
                tv_tab1_index.isEnabled = true
                tv_tab1_tip.isEnabled = true
                tv_tab2_index.isEnabled = false
                tv_tab2_tip.isEnabled = false
            }
            1 -> {
                view_step2.visible()
                tv_tab1_index.isEnabled = false
                tv_tab1_tip.isEnabled = false
                tv_tab2_index.isEnabled = true
                tv_tab2_tip.isEnabled = true
            }

        }

        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
        // Hiding both fragments before showing the chosen one leaves exactly one of them visible
        // after the commit.
        transaction.hide(settleStep1Fragment)
        transaction.hide(settleStep2Fragment)
        // Any index other than 0 or 1 falls back to step 1, although the when block above leaves
        // the tab styling unchanged in that case.
        val transactionFragment = when (i) {
            0 -> settleStep1Fragment
            1 -> settleStep2Fragment
            else -> settleStep1Fragment
        }
        if (transactionFragment.isAdded) {
            transaction.show(transactionFragment)
        } else {
            // The class name is the same tag the lazy fields search for, so after recreation this
            // instance is found rather than added again.
            val tag = transactionFragment::class.java.name
            transaction.add(R.id.fragmentContainer, transactionFragment, tag)
            transaction.show(transactionFragment)
        }
        // The switch still commits after the state has been saved, but in that case it may be lost
        // when the activity is restored.
        transaction.commitAllowingStateLoss()

    }


    companion object {
        /**
         * Builds an explicit intent with no extras; the screen needs no input to start.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, SettleActivity::class.java)
        }
    }
}
