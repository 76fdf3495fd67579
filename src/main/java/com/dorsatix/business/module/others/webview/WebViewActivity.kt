/*
 * Shows a web page in an activity that hands its back, restart and destroy events to a
 * WebViewDelegator built from the layout's web view, state view and progress bar. newIntent packs
 * the URL and title as extras under the WebStaticPage keys.
 */
package com.dorsatix.business.module.others.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.pelvovel.universalview.widget.MultiplyStateView
import com.pelvovel.universalview.widget.ObservableWebView

open class WebViewActivity : BaseViewActivity() {

    val mWebView : ObservableWebView by lazy { findViewById<ObservableWebView>(R.id.webview) }
    val mProgressBar : ProgressBar by lazy { findViewById<ProgressBar>(R.id.progressbar) }
    val multiStateView : MultiplyStateView by lazy { findViewById<MultiplyStateView>(R.id.multi_state_view) }
    protected lateinit var delegator:WebViewDelegator

    /**
     * The delegator is lateinit and set only here, so onBackPressed, onRestart or onDestroy
     * reaching it before this runs would throw UninitializedPropertyAccessException.
     */
    override fun afterViewAttach(savedInstanceState: Bundle?) {
        delegator = WebViewDelegator(this, mWebView, multiStateView, mProgressBar)
        delegator.load()
    }

    override fun onBackPressed() {
        // When the delegator reports the back press handled, the activity stays open.
        if (delegator.onWebViewBack()) return
        super.onBackPressed()
    }

    override fun onRestart() {
        super.onRestart()
        delegator.restart()
    }

    override fun onDestroy() {
        delegator.destroy()
        super.onDestroy()
    }

    override fun getLayoutResID(): Int = R.layout.activity_webview

    companion object {
        fun newIntent(context: Context, targetUrl:String, targetTitle:String): Intent {
            // Always targets WebViewActivity itself, even when a subclass calls it.
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra(WebStaticPage.TARGET_URL, targetUrl)
            intent.putExtra(WebStaticPage.TARGET_TITLE, targetTitle)
            return intent
        }
    }
}
