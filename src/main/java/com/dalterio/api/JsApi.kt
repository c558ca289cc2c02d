/*
 * Exposes a set of JavaScript-callable methods for pages in the given WebView, each forwarding its
 * call, and any string argument unchanged, to one shared JsApiModule. The module is built from the
 * same activity, WebView and coroutine scope on the first bridge call and reused afterwards. No
 * method returns a value, so results cannot reach the page as return values.
 */
package com.dalterio.api

import android.util.Log
import android.webkit.JavascriptInterface
import androidx.fragment.app.FragmentActivity
import com.dalterio.module.JsApiModule
import com.tencent.smtt.sdk.WebView
import com.umeng.socialize.bean.SHARE_MEDIA
import kotlinx.coroutines.CoroutineScope

class JsApi(
    val context: FragmentActivity,
    val webView: WebView,
    val coroutineScope: CoroutineScope
)  {

    /**
     * Kotlin lazy is synchronized by default, so concurrent first calls still create only one
     * module.
     */
    private val jsModule: JsApiModule by lazy { JsApiModule(context, webView, coroutineScope) }

    /**
     * 获取应用版本
     */
    @JavascriptInterface
    fun version() {
        jsModule.getAppVersion()
    }

    @JavascriptInterface
    fun clearcache() {
        jsModule.clearCache()
    }

    /**
     * 获取存储的数据
     */
    @JavascriptInterface
    fun getsave(msg: String) {
        jsModule.getSave(msg)
    }

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    fun getlocation() {
        jsModule.getLocation()
    }

    /**
     * 获取计算结果
     */
    @JavascriptInterface
    fun getresults(msg: String) {
        jsModule.reportResults(msg)
    }

    /**
     * 保存数据
     */
    @JavascriptInterface
    fun setsave(msg: String) {
        jsModule.setSave(msg)
    }

    /**
     * 复制到剪贴板
     */
    @JavascriptInterface
    fun clipboardWrite(msg: String) {
        jsModule.copyToClipboard(msg)
    }

    /**
     * 上传数据
     */
    @JavascriptInterface
    fun upload() {
        jsModule.openUploadActivity()
    }

    /**
     * 打开相机
     */
    @JavascriptInterface
    fun camera() {
        jsModule.openCamera()
    }

    /**
     * 开始计算
     */
    @JavascriptInterface
    fun startCompute(msg: String) {
        // Logs the raw argument under the JsApi tag before forwarding it.
        Log.d("JsApi", msg)
        jsModule.startCompute(msg)
    }
    /**
     * 保存数据
     */
    @JavascriptInterface
    fun setpreservation(msg: String) {
        jsModule.setPreservation(msg)
    }
    //发送好友
    @JavascriptInterface
    fun wxMinShare(msg: String) {
        // Both share methods pass the same argument and differ only in the share target constant.
        jsModule.shareWxMiniProgram(msg,SHARE_MEDIA.WEIXIN)
    }
    //分享到朋友圈
    @JavascriptInterface
    fun wxMinShareCircle(msg: String) {
        jsModule.shareWxMiniProgram(msg,SHARE_MEDIA.WEIXIN_CIRCLE)
    }
}
