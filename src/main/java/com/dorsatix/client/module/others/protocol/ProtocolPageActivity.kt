/*
 * Shows one agreement, passed in as a serializable extra. newIntent stores the StoreAgreementB
 * under the key "agreement", and beforeViewAttach reads it back into the lateinit field.
 * afterViewAttach then sets a white status bar and toolbar and fills the title and content text
 * views from it. Colors and drawables come from one R class; the layout and view ids come from
 * another.
 */
package com.dorsatix.client.module.others.protocol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.gmap.R
import com.pelvovel.repository.bean.store.StoreAgreementB
import com.pelvovel.universalib.origin.view.toolbar.StatusBarManager
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import java.io.Serializable

/**
 * 协议页面
 */
class ProtocolPageActivity : BaseViewActivity() {

    /**
     * Lateinit: any read before beforeViewAttach assigns it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var agreement: StoreAgreementB

    override fun getLayoutResID(): Int {
        return com.dorsatix.business.R.layout.activity_protocol_page

    }

    override fun beforeViewAttach(savedInstanceState: Bundle?) {
        // The cast to a non-null type throws if the intent carries no "agreement" extra, so
        // callers must start this screen through newIntent.
        agreement = intent.getSerializableExtra("agreement") as StoreAgreementB

    }

    override fun afterViewAttach(savedInstanceState: Bundle?) {
        super.afterViewAttach(savedInstanceState)
        StatusBarManager.setColorPro(this, R.color.white)
        ToolBarManager.with(this, contentView)
            .setBackgroundColor(R.color.white)
            .setNavigationIcon(R.drawable.universal_toolbar_nav_back_black)
            .setTitle(agreement.title.toString())

        // The title appears twice, in the toolbar and in this text view.
        findViewById<TextView>(com.dorsatix.business.R.id.tv_title).text = agreement.title
        findViewById<TextView>(com.dorsatix.business.R.id.tv_content).text = agreement.content

    }

    companion object {
        fun newIntent(context: Context, agreement: StoreAgreementB): Intent {
            // The cast to Serializable selects the putExtra overload that getSerializableExtra
            // reads back. The key must match the one read in beforeViewAttach.
            return Intent(context, ProtocolPageActivity::class.java)
                .also { it.putExtra("agreement", agreement as Serializable) }
        }
    }

}
