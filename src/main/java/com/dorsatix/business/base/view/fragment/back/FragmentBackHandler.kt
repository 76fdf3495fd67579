/*
 * Contract for fragments that can consume a back press; returning true stops further handling.
 */
package com.dorsatix.business.base.view.fragment.back

/**
 * 处理Fragment back事件
 */

interface FragmentBackHandler {
    fun onBackPressed(): Boolean
}
