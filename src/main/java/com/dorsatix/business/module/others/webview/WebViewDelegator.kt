/*
 * Shows a web page or raw HTML inside a host activity, taking the title and URL from the
 * activity's intent and setting up the toolbar, cookies, WebView settings and both clients at
 * construction. A page start runs startLoading, which drives a simulated progress bar from a
 * Timer. The bar creeps forward in random steps until onPageFinished jumps it to 1000 and hides it
 * 300 ms later. Main-frame network failures on M and above, and error-like titles below M, go to
 * showError, which blanks the page and switches the state view to its error screen. isLoading and
 * progressBarTimer are shared by these paths. Callers construct the delegator, may set a listener,
 * call load, and call destroy when done.
 */
package com.dorsatix.business.module.others.webview

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.dorsatix.business.R
import com.dorsatix.business.base.view.activity.BaseViewActivity
import com.orhanobut.logger.Logger
import com.pelvovel.repository.net.core.cookies.CookieCenter
import com.pelvovel.repository.net.core.cookies.PersistentCookieStore
import com.pelvovel.universalib.ktx.hideAllViews
import com.pelvovel.universalib.ktx.showAllViews
import com.pelvovel.universalib.ktx.toast
import com.pelvovel.universalib.origin.view.toolbar.ToolBarManager
import com.pelvovel.universalview.widget.MultiplyStateView
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * 展示页面 -> WebView显示
 */
class WebViewDelegator(private val mActivity: BaseViewActivity, internal val mWebView: WebView, private val multiStateView: MultiplyStateView, internal val mProgressBar: ProgressBar) {
    /**
     * Title and URL come from the launching intent's extras under the WebStaticPage keys;
     * load(url) can later replace targetUrl.
     */
    private val targetTitle: String
    private var targetUrl: String = ""
    private var webViewLoadListener: WebViewLoadListener? = null
    /**
     * A new timer is made for each loading cycle; ProgressBarTask, onPageFinished, showError and
     * destroy each cancel it.
     */
    private var progressBarTimer: Timer? = null

    /**
     * Holds the last scale reported by onScaleChanged and stays 0 until the first zoom change.
     */
    internal var currentScale: Float = 0f
    /**
     * Guards startLoading so that repeated onPageStarted calls, such as those during redirects, do
     * not start a second timer; onPageFinished and showError reset it.
     */
    private var isLoading: Boolean = false
    internal val cookieStore: PersistentCookieStore

    /**
     * The fields are assigned before initViews because initToolBar reads targetTitle and
     * initWebView reads targetUrl.
     */
    init {
        targetTitle = mActivity.intent.getStringExtra(WebStaticPage.TARGET_TITLE)
        targetUrl = mActivity.intent.getStringExtra(WebStaticPage.TARGET_URL)
        cookieStore = PersistentCookieStore(mActivity)
        initViews()
    }

    private fun initViews() {

        // The WebView stays hidden until onPageFinished reveals it with showAllViews.
        mWebView.setVisibility(View.GONE)
        initToolBar()
        initWebView()
        initMultiStateView()
    }

    private fun initMultiStateView() {
        multiStateView.getView(MultiplyStateView.VIEW_STATE_ERROR)
    }

    @SuppressLint("CheckResult")
    private fun initToolBar() {
        ToolBarManager.with(mActivity, mActivity.contentView)
                .setBackgroundColor(R.color.colorPrimary)
                .setNavigationIcon(R.drawable.universal_toolbar_nav_back_white)
                .setTitle(targetTitle)
                .setTitleColor(R.color.white)
    }
    /**
     * WebView 和 前端交互,js调安卓原生是, 添加addJavascriptInterface方法?
     *
     */
    @SuppressLint("JavascriptInterface")
    private fun initWebView() {

        // Cookies are loaded for the URL known at construction, before any request, so the first
        // load carries them; load(url) does not reload them for a new URL.
        CookieCenter.getInstance().loadCookies(mActivity, targetUrl)

        val webSettings = mWebView.getSettings()
        //开启javascript
        webSettings.setJavaScriptEnabled(true)
        // The suffix is appended directly to the stock user agent, so the server sees the default
        // string followed by this text.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "C++ Case")
        webSettings.setAppCacheEnabled(true)
        webSettings.blockNetworkImage = false
        webSettings.setDomStorageEnabled(true)
        // This value is provisional; the connectivity check below overwrites cacheMode.
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.loadsImagesAutomatically = true
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        // 允许同时使用https和http Https link和HTTP image同时启动

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // The check is strictly greater than LOLLIPOP, so API 21 itself keeps the default
            // mixed-content mode and only 22 and up get compatibility mode.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true

        // 无可用网络时只读取缓存
        val cm = mActivity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null result means no active network. In that case the else branch forces
        // LOAD_CACHE_ONLY, so pages only open if they are already cached.
        val activeNetworkInfo = cm.activeNetworkInfo
        if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {

            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        } else {
            webSettings.cacheMode = WebSettings.LOAD_CACHE_ONLY
        }

        mWebView.requestFocus()
        // A colour of 0 is fully transparent ARGB, so the activity background shows through before
        // the page paints.
        mWebView.setBackgroundColor(0)
        mWebView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        //添加Js调用安卓本地方法的类
        mWebView.addJavascriptInterface(JSBridge(mActivity), "JSBridge")
        mWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                Logger.d("onPageStarted url -> $url")
                // Redundant starts are ignored while isLoading is true.
                startLoading()
                if (null != webViewLoadListener) {
                    webViewLoadListener!!.onPageStarted(view, url, favicon)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                Logger.d("shouldOverrideUrlLoading url -> $url")

                if (null != webViewLoadListener) {
                    webViewLoadListener!!.shouldOverrideUrlLoading(view, url)
                }
                // Returning false lets the WebView navigate by itself; the listener is only told
                // about the URL and cannot block it.
                return false
            }


            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.d("onPageFinished url-> $url")
                if (null != webViewLoadListener) {
                    webViewLoadListener!!.onPageFinished(view, url)
                }
                isLoading = false
                showAllViews(mWebView)
                if (progressBarTimer != null) {
                    progressBarTimer!!.cancel()
                }
                // The bar is filled to 1000 and hidden 300 ms later, so the user briefly sees it
                // complete; the Handler posts on the thread this callback runs on.
                mProgressBar.setProgress(1000)
                Handler().postDelayed(Runnable {
                    hideAllViews(mProgressBar)
                }, 300)
            }

            override fun onScaleChanged(view: WebView, oldScale: Float, newScale: Float) {
                super.onScaleChanged(view, oldScale, newScale)

                currentScale = newScale
            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                Logger.e("onReceivedSslError")
                // Any certificate error cancels the request, so pages with invalid certificates
                // never load.
                handler.cancel()
            }


            // target sdk >= M 时 onReceivedError 或者 onReceivedHttpError ? 根据需求而定
            // 404 不会走  故采用onReceivedTitle 的方式
            @TargetApi(value = Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                Logger.e("onReceivedError")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val errorCode = error.errorCode
                    // Only main-frame host-lookup, connect and timeout failures show the error
                    // screen; failed images or scripts are ignored.
                    if (request.isForMainFrame && (errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT)) {
                        showError(view)
                    }

                }
            }


        }

        mWebView.webChromeClient = object : WebChromeClient() {

            /**
             * 先走 androidSDK >= 23 故只考虑 < 23 时的情况
             */
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                Logger.e("onReceivedTitle = $title")
                // Below M, an HTTP error page is detected by its title; for example "404 Not
                // Found" contains "404" and triggers showError.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                    if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                        showError(view)
                    }
                }
            }


            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                // Keeps the default alert handling.
                return super.onJsAlert(view, url, message, result)
            }

        }
    }

    internal fun startLoading() {
        if (isLoading) {
            return
        }
        isLoading = true
        mProgressBar.setProgress(0)
        mProgressBar.setVisibility(View.VISIBLE)
        progressBarTimer = Timer()
        // The first tick comes after 1 s, then one every 100 ms.
        progressBarTimer!!.schedule(ProgressBarTask(), 1000, 100)
    }

    inner class ProgressBarTask : TimerTask() {
        override fun run() {
            // Growth stops past 900, so the bar stalls near the end until onPageFinished or
            // showError ends the cycle.
            if (mProgressBar.getProgress() > 900) {
                progressBarTimer!!.cancel()
                return
            }
            // Each tick adds between 0 and 25 and truncates the total, for example 100 + 24.7 =
            // 124.7 becomes 124.
            mProgressBar.setProgress((mProgressBar.getProgress() + Math.random() * 25).toInt())
        }
    }

    /**
     * Reachable from both clients; it resets the loading state so a later onPageStarted can start
     * a new progress cycle.
     */
    internal fun showError(view: WebView) {

        toast(mActivity.getString(R.string.error_handler_network_Error))
        mProgressBar.setVisibility(View.GONE)
        progressBarTimer?.cancel()
        // Loading a blank page removes the browser's own error content before the state view shows
        // its error screen.
        view.loadUrl("about:blank")
        multiStateView.setMViewState(MultiplyStateView.VIEW_STATE_ERROR)
        isLoading = false
    }

    /**
     * @see JSBridge
     */
    @Deprecated("")
    private fun showHtmlContent(view: WebView) {
        // These scripts call showSource and showDescription on the object registered as JSBridge,
        // passing the page HTML and the share-description meta content.
        injectJavaScripToWebView("javascript:window.JSBridge.showSource(document.getElementsByTagName('html')[0].innerHTML);")
        injectJavaScripToWebView("javascript:window.JSBridge.showDescription(document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));")

    }

    /**
     * From KitKat on, the script runs through evaluateJavascript with no result callback; older
     * versions run it as a javascript: URL.
     */
    fun injectJavaScripToWebView(jsStr: String) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.evaluateJavascript(jsStr, null)
        } else {
            mWebView.loadUrl("javascript:$jsStr")
        }

    }

    fun load() {

        // An empty URL loads nothing; the user gets a toast and the activity is closed through
        // onBackPressed.
        if (TextUtils.isEmpty(targetUrl)) {
            toast(mActivity.getString(R.string.webview_url_cannot_be_empty))
            mActivity.onBackPressed()
            return
        }

        loadEverThing(targetUrl)
    }

    fun load(url: String) {
        // The new URL goes through the same empty check as load().
        this.targetUrl = url
        load()
    }

    /**
     * 能加载一切的入口
     */
    private fun loadEverThing(str: String) {

        // The header map is always empty, so loadUrl sends only the WebView's default headers.
        val extraHeaders = HashMap<String, String>()
        if (str.startsWith("http:") || str.startsWith("https:")) {// 网络地址
            mWebView.loadUrl(str, extraHeaders)
        } else {
            mWebView.loadData(str, "text/html", "utf-8")
        }
    }

    fun restart() {
        val settings = mWebView.getSettings()
        // Turns JavaScript back on, the setting that destroy turns off.
        settings.setJavaScriptEnabled(true)
    }


    fun destroy() {

        // The client is detached and the timer cancelled before destroy, so no page callback or
        // timer tick reaches this object during teardown.
        mWebView.setWebViewClient(null)
        val settings = mWebView.getSettings()
        settings.setJavaScriptEnabled(false)
        mWebView.stopLoading()
        progressBarTimer?.cancel()
        mWebView.destroy()
        releaseAllWebViewCallback()

    }

    /**
     * WebView 能后退时后退并返回 true
     */
    fun onWebViewBack(): Boolean {
        // Returns true when it consumed the back press by stepping back in the page history.
        if (mWebView.canGoBack()) {
            mWebView.goBack()
            return true
        }
        return false
    }


    /**
     * 通过反射清空 BrowserFrame.sConfigCallback
     */
    private fun releaseAllWebViewCallback() {

        try {
            // Reflection on an internal platform class; a missing class or field is caught and
            // ignored, so teardown goes on.
            val browserFrameClz = Class.forName("android.webkit.BrowserFrame")
            val sConfigCallback = browserFrameClz.getDeclaredField("sConfigCallback")
            if (sConfigCallback != null) {
                sConfigCallback.setAccessible(true)
                sConfigCallback.set(null, null)
            }
        } catch (e: NoSuchFieldException) {
        } catch (e: ClassNotFoundException) {
        } catch (e: IllegalAccessException) {
        }


    }

    /**
     * Only one listener is kept; a new call replaces the previous one.
     */
    fun setWebViewLoadListener(webViewLoadListener: WebViewLoadListener) {
        this.webViewLoadListener = webViewLoadListener
    }

    /**
     * The object becomes reachable from page scripts as window.<name>, alongside the JSBridge
     * registered in initWebView.
     */
    fun addJsBridge(jsBridge: JSBridge, name: String) {
        mWebView.addJavascriptInterface(jsBridge, name)
    }


    /**
     * WebView 页面加载回调
     */
    interface WebViewLoadListener {
        fun onPageFinished(view: WebView?, url: String?)

        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)

        /**
         * Returns nothing, so an implementation is only notified and cannot change whether
         * navigation happens.
         */
        fun shouldOverrideUrlLoading(view: WebView?, url: String?)
    }
}
