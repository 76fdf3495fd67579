package com.pelvovel.repository.net.core.cookies

import android.content.Context
import android.webkit.CookieManager
import okhttp3.HttpUrl

class CookieCenter private constructor() {
    companion object {
        private val center: CookieCenter by lazy { CookieCenter() }

        fun getInstance(): CookieCenter = center
    }

    /**
     * Hands the cookies stored for url to the WebView, so a page opened there is signed in too.
     */
    fun loadCookies(context: Context, url: String) {
        val httpUrl = HttpUrl.parse(url) ?: return
        val manager = CookieManager.getInstance()
        PersistentCookieStore(context).loadForRequest(httpUrl).forEach { manager.setCookie(url, it.toString()) }
        manager.flush()
    }
}
