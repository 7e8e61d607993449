package com.quadarix.super_app_module.presentation.web_view

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView

/**
 * Shows the web page of a partner or offer action ("web_url").
 */
class CampaignWebView : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        intent.getStringExtra("web_url")?.let(webView::loadUrl)
    }
}
