package com.dalterio.compoent

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

// 所有url跳转都在当前WebView内加载
class WebViewUrlClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        view?.loadUrl(request!!.url.toString())
        return true
    }
}
