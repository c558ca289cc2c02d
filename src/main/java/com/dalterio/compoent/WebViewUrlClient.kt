/*
 * Keeps every link navigation inside the same WebView by loading the requested URL there.
 */
package com.dalterio.compoent

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

// 所有url跳转都在当前WebView内加载
class WebViewUrlClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // Throws if the request is null; returning true cancels default handling.
        view?.loadUrl(request!!.url.toString())
        return true
    }
}
