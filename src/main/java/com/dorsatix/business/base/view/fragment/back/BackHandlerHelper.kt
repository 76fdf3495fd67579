/*
 * Routes a back press through a FragmentManager. Its fragments are asked from the last in the list
 * to the first, and the first visible FragmentBackHandler whose onBackPressed returns true
 * consumes the press. Otherwise a non-empty back stack is popped. The Fragment and
 * FragmentActivity overloads only choose the child or support manager.
 */
package com.dorsatix.business.base.view.fragment.back

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

object BackHandlerHelper {

    /**
     * 将Fragment activity的back 事件传递到当前activity中的Fragment Manager中
     * 如果其中一个Fragment  处理了back事件，则返回true
     */
    fun handleBackPress(fragmentManager: FragmentManager): Boolean {
        // 获得 Fragment 列表
        val fragments = fragmentManager.fragments
        if (fragments != null) {

            // 从最上面的 Fragment 开始查找
            var index = fragments.size
            // The pre-decrement starts the loop at size - 1; with 3 fragments it checks indexes 2,
            // 1 and 0.
            while (--index >= 0) {
                if (isFragmentBackHandled(fragments[index])) {
                    return true
                }
            }

            // 回退栈中有记录时出栈
            if (fragmentManager.backStackEntryCount > 0) {
                // popBackStack is asynchronous, so true is returned before the pop takes effect.
                fragmentManager.popBackStack()
                return true
            }
        }
        // Also reached when the fragment list is null, so the caller keeps its default back
        // handling.
        return false
    }

    fun handleBackPress(fragment: Fragment): Boolean {
        return handleBackPress(fragment.childFragmentManager)
    }

    fun handleBackPress(fragmentActivity: FragmentActivity): Boolean {
        return handleBackPress(fragmentActivity.supportFragmentManager)
    }

    /**
     * 检查Fragment是否可见、实现了FragmentBackHandler接口，且onBackPressed()处理了back事件
     */
    fun isFragmentBackHandled(fragment: Fragment?): Boolean {
        // Short-circuiting means onBackPressed is called only on non-null, visible fragments whose
        // userVisibleHint is true.
        return fragment != null
                && fragment.isVisible
                && fragment.userVisibleHint
                && fragment is FragmentBackHandler
                && fragment.onBackPressed()
    }
}
