/*
 * Confirmation screen for a completed withdrawal. newIntent builds an intent with no extras, so
 * the screen needs no input. afterViewAttach sets up the status bar and toolbar, then makes the
 * confirm button close the screen.
 */
package com.dorsatix.client.module.wallet.withdraw

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.gmap.R
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager

/**
 * 提现成功页面
 *
 */
class WithdrawSuccessActivity : BaseViewActivity() {


    override fun getLayoutResID(): Int {
        return com.dorsatix.business.R.layout.activity_withdraw_success
    }


    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        // The view is already attached here, which both setup steps need for contentView and
        // findViewById.
        initTitle()
        initClickListener()
    }

    private fun initTitle() {
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
                .setTitle("提现")
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
    }

    private fun initClickListener() {

        findViewById<TextView>(com.dorsatix.business.R.id.btn_confirm).setOnClickListener {
            // Closes only this screen, returning to whatever activity launched it.
            finish()
        }
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, WithdrawSuccessActivity::class.java)
    }
}
