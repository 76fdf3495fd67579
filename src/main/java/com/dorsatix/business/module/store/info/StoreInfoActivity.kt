/*
 * Hosts two fragments in one container, switched by a two-tab CommonTabLayout, and backs them with
 * a StoreInfoViewModel. The view model is created and registered as a lifecycle observer before
 * the view is attached. After attach, the toolbar and tabs are set up, tab 0 is shown and
 * certification is loaded once. Basic info is reloaded on every resume while tab 0 is selected.
 * showTab sets currentFragment, which later receives forwarded activity results and back presses.
 */
package com.dorsatix.business.module.store.info

import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.base.view.fragment.back.FragmentBackHandler
import com.dorsatix.business.interfaces.MyOnTabSelectListener
import com.dorsatix.business.module.store.info.fragmnt.StoreBasicInfoFragment
import com.dorsatix.business.module.store.info.fragmnt.StoreVerifiedInfoFragment
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

/**
 * @desc : 店铺信息
 */
class StoreInfoActivity : BaseViewActivity() {

    /**
     * Lazy, so each fragment is created once and then reused across tab switches; after a
     * recreate the one the fragment manager restored under its tag is reused.
     */
    private val storeBasicInfoFragment by lazy { supportFragmentManager.findFragmentByTag(StoreBasicInfoFragment::class.java.name) as StoreBasicInfoFragment? ?: StoreBasicInfoFragment.newInstance() }
    private val storeVerifiedInfoFragment by lazy { supportFragmentManager.findFragmentByTag(StoreVerifiedInfoFragment::class.java.name) as StoreVerifiedInfoFragment? ?: StoreVerifiedInfoFragment.newInstance() }

    /**
     * Assigned first by showTab(0) in afterViewAttach; onActivityResult and onBackPressed read it,
     * so they must not run before that.
     */
    private lateinit var currentFragment: Fragment
    private lateinit var viewModel: StoreInfoViewModel
    /**
     * Only ever 0 or 1, mirroring the visible tab; onResume uses it to decide whether to refetch
     * basic info.
     */
    private var currentTab = 0

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, StoreInfoActivity::class.java)
        }
    }

    override fun getLayoutResID(): Int = R.layout.activity_store_info

    /**
     * afterViewAttach and onResume both call into viewModel, so it has to be assigned here first.
     */
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(StoreInfoViewModel::class.java)
        lifecycle.addObserver(viewModel)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager
                .with(this, contentView)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
                .setTitle("店铺信息")

        // Tab order must match showTab's index mapping: position 0 is basic info, position 1 is
        // certification info.
        findViewById<CommonTabLayout>(R.id.tablayout).setTabData(arrayListOf<CustomTabEntity>(TabEntity("基础信息"), TabEntity("认证信息")))
        findViewById<CommonTabLayout>(R.id.tablayout).setOnTabSelectListener(object : MyOnTabSelectListener() {
            override fun onTabSelect(position: Int) {
                showTab(position)
            }
        })
        // Showing tab 0 here also initializes currentFragment.
        showTab(0)
        viewModel.loadCertification()
    }

    override fun onResume() {
        super.onResume()
        // For example, returning from another screen while the certification tab is showing does
        // not refetch basic info.
        if (currentTab == 0) {
            viewModel.loadBasicInfo()
        }
    }

    /**
     * Hides both fragments and then shows or adds the chosen one. Any index other than 0 or 1
     * falls back to tab 0, so showTab(5) shows basic info.
     */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
        transaction.hide(storeBasicInfoFragment)
        transaction.hide(storeVerifiedInfoFragment)
        when (index) {
            0 -> {
                currentTab = 0
                currentFragment = storeBasicInfoFragment
            }
            1 -> {
                currentTab = 1
                currentFragment = storeVerifiedInfoFragment
            }

            else -> {
                currentTab = 0
                currentFragment = storeBasicInfoFragment
            }
        }
        if (currentFragment.isAdded) {
            transaction.show(currentFragment)
        } else {
            // The tag is the class name, the same key the lazy properties look up after a
            // recreate.
            transaction.add(R.id.fragmentContainer, currentFragment, currentFragment.javaClass.name)
            transaction.show(currentFragment)
        }
        // Commits even if the activity's state has already been saved; the transaction may then be
        // lost on restore rather than throwing.
        transaction.commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the visible fragment gets the result; the hidden tab's fragment is not called from
        // here.
        currentFragment.onActivityResult(requestCode, resultCode, data)
    }


    override fun onBackPressed() {
        if (currentFragment is FragmentBackHandler) {
            // A true return from the fragment consumes the back press; false falls through to the
            // default behaviour.
            if (!(currentFragment as FragmentBackHandler).onBackPressed()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

}
