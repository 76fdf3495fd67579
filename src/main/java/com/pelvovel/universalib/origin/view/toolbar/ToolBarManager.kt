/*
 * Wraps the toolbar and its title view found inside a content view, and sets them through chained
 * calls. Both views are looked up once when with() builds the manager. Each setter returns the
 * same instance, so settings can be chained in any order.
 */
package com.pelvovel.universalib.origin.view.toolbar

import android.app.Activity
import android.support.annotation.CheckResult
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.dorsatix.business.R

/**
 * Sets up the toolbar that a layout includes from universal_toolbar (found inside contentView).
 * A navigation icon also makes the toolbar's back button call the activity's onBackPressed().
 */
class ToolBarManager private constructor(private val activity: Activity, contentView: View) {

    /**
     * The !! makes construction fail at once when the layout lacks either id.
     */
    private val toolbar: Toolbar = contentView.findViewById(R.id.universal_toolbar)!!
    private val titleView: TextView = contentView.findViewById(R.id.universal_toolbar_title)!!

    companion object {
        @JvmStatic
        fun with(activity: Activity, contentView: View) = ToolBarManager(activity, contentView)
    }

    /**
     * CheckResult makes lint warn when the returned manager is ignored, since the calls are meant
     * to be chained.
     */
    @CheckResult
    fun setNavigationIcon(@DrawableRes resId: Int): ToolBarManager {
        toolbar.setNavigationIcon(resId)
        toolbar.setNavigationOnClickListener { activity.onBackPressed() }
        return this
    }

    @CheckResult
    fun setTitle(title: CharSequence): ToolBarManager {
        titleView.text = title
        return this
    }

    @CheckResult
    fun setBackgroundColor(@ColorRes colorRes: Int): ToolBarManager {
        // The colour resource is resolved to a colour value through the activity before use.
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, colorRes))
        return this
    }

    @CheckResult
    fun setTitleColor(@ColorRes colorRes: Int): ToolBarManager {
        titleView.setTextColor(ContextCompat.getColor(activity, colorRes))
        return this
    }
}
