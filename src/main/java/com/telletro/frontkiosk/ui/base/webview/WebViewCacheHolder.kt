/*
 * The first initWebView call creates the WebView and later calls keep it. It is built on the
 * application context, wrapped in a MutableContextWrapper.
 */
package com.telletro.frontkiosk.ui.base.webview

import android.content.Context
import android.content.MutableContextWrapper
import android.webkit.WebView

/**
 * Creates one WebView at start, so the web engine is loaded before a page first needs it.
 */
object WebViewCacheHolder {
    private var webView: WebView? = null

    fun initWebView(context: Context) {
        if (webView == null) webView = WebView(MutableContextWrapper(context.applicationContext))
    }
}
