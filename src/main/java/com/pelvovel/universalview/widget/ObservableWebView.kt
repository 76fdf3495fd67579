package com.pelvovel.universalview.widget

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The WebView of the web pages, declared in their layouts.
 */
class ObservableWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs)
