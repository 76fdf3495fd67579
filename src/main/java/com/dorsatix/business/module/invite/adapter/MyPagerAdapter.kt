/*
 * Feeds a ViewPager from two public fields. mFragments gives the pages and their count, and
 * mTitles gives the title at the same index, so mTitles needs at least as many entries.
 */
package com.dorsatix.business.module.invite.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * Pages the given fragments, one title each, in list order.
 */
class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    var mFragments: MutableList<Fragment> = mutableListOf()
    var mTitles: Array<String> = arrayOf()

    override fun getItem(position: Int): Fragment = mFragments[position]

    override fun getCount(): Int = mFragments.size

    override fun getPageTitle(position: Int): CharSequence = mTitles[position]
}
