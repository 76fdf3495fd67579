/*
 * Exposes methods to a web page's JavaScript through @JavascriptInterface; test does nothing,
 * while showSource and showDescription write the received string to the error log under one tag.
 */
package com.dorsatix.business.module.others.webview

import android.content.Context
import android.util.Log
import android.webkit.JavascriptInterface

/**
 * js交互
 * 使用@JavascriptInterface标识即可实现
 */
open class JSBridge(mContext: Context) {
    private val mContext: Context
    init {
        this.mContext = mContext
    }

    @JavascriptInterface
    public fun test(id: String) {

    }

    /**
     * Open, so a subclass can replace the logging with its own handling of the string.
     */
    @JavascriptInterface
    public open fun showSource(html: String) {
        Log.e("pelvovel", "====>html=$html")

    }

    @JavascriptInterface
    public fun showDescription(str: String) {
        Log.e("pelvovel", "====>html=$str")
    }
}
