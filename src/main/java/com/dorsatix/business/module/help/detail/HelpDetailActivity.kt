/*
 * Shows one help entry as a title and a body. newIntent puts both strings into the launching
 * Intent. beforeViewAttach copies them into fields, and afterViewAttach then styles the status bar
 * and toolbar and writes the fields into their text views. The activity should be started through
 * newIntent so that the extras keys match.
 */
package com.dorsatix.business.module.help.detail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

/**

 * Describe:帮助详情

 */

class HelpDetailActivity: BaseViewActivity() {
    private var title = ""
    private var content = ""

    companion object {
        /**
         * The keys "title" and "content" must match the ones read in beforeViewAttach.
         */
        fun newIntent(context: Context, title: String, content: String): Intent {
            return Intent(context, HelpDetailActivity::class.java).apply {
                putExtra("title", title)
                putExtra("content", content)
            }
        }
    }

    /**
     * The extras are read here, before the view is attached, so initView can use the fields once
     * the layout exists.
     */
    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        super.beforeViewAttach(savedInstanceState)
        title = intent.getStringExtra("title")
        content = intent.getStringExtra("content")
    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        initToolBar()
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
    }

    private fun initToolBar() {
        StatusBarManager.setColorPro(this, R.color.white)
        // The toolbar has the fixed "帮助中心" heading. The entry's own title goes into tv_title
        // instead.
        ToolBarManager.with(this, contentView)
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle("帮助中心")
    }

    override fun getLayoutResID(): Int = R.layout.activity_help_detail
}
