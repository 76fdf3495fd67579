/*
 * Hosts two pages, Invite1Fragment and Invite2Fragment, in a ViewPager under a SegmentTabLayout.
 * After the view is attached, initFragment fills the pager adapter and gives the tab bar its
 * titles. It then links the two widgets both ways, so picking a tab turns the page and swiping a
 * page highlights the tab. Tab index i and page index i always refer to the same entry.
 */
package com.dorsatix.business.module.invite

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.dorsatix.business.module.invite.adapter.MyPagerAdapter
import com.dorsatix.business.module.invite.fragment.Invite1Fragment
import com.dorsatix.business.module.invite.fragment.Invite2Fragment
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.listener.OnTabSelectListener
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager

/**

 * Describe:邀请Activity

 */

class InviteActivity : BaseViewActivity() {
    /**
     * This order must match the order the fragments are added: index 0 "邀请" maps to
     * invite1Fragment and index 1 "分红" maps to invite2Fragment.
     */
    private val mTitles = arrayOf("邀请","分红")
    private var mFragment: MutableList<Fragment> = mutableListOf()
    /**
     * The adapter is created with the activity. It gets its pages and titles only in initFragment,
     * just before it is set on the ViewPager.
     */
    private var myAdapter = MyPagerAdapter(supportFragmentManager)
    private val invite1Fragment by lazy { Invite1Fragment.newInstance() }
    private val invite2Fragment by lazy { Invite2Fragment.newInstance() }

    override fun getLayoutResID(): Int = R.layout.activity_invite

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        StatusBarManager.setColorPro(this, R.color.white)
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initFragment()
    }

    private fun initFragment() {
        mFragment.add(invite1Fragment)
        mFragment.add(invite2Fragment)
        findViewById<SegmentTabLayout>(R.id.stl_tab).setTabData(mTitles)
        // Both lists must be assigned before the adapter is attached, so the pager reads two pages
        // on its first layout.
        myAdapter.mFragments = mFragment
        myAdapter.mTitles = mTitles
        findViewById<ViewPager>(R.id.vp_invite).adapter = myAdapter

        findViewById<SegmentTabLayout>(R.id.stl_tab).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Selecting tab 1 moves the pager to page 1, Invite2Fragment.
                findViewById<ViewPager>(R.id.vp_invite).currentItem = position
            }

            // Tapping the tab that is already selected does nothing.
            override fun onTabReselect(position: Int) = Unit
        })
        findViewById<ViewPager>(R.id.vp_invite).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrollStateChanged(state: Int) = Unit

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
            override fun onPageSelected(position: Int) {
                // Swiping to page 0 highlights tab 0, which keeps the tab bar in step with swipes
                // as well as taps.
                findViewById<SegmentTabLayout>(R.id.stl_tab).currentTab = position
            }

        })
    }


}
