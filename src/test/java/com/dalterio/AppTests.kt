package com.dalterio

import android.os.Looper
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalterio.activity.TestActivity
import com.dalterio.api.JsApi
import com.dalterio.module.JsApiModule
import com.dalterio.utils.BoxStoreHolder
import com.tencent.smtt.sdk.WebView
import org.junit.Assume.assumeTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What the job tests share: the launcher screen as the app starts it, and the page's side of the
 * bridge.
 */
object AppTests {
    fun launch(): TestActivity = Robolectric.buildActivity(TestActivity::class.java).setup().get()

    fun TestActivity.page() = shadowOf(findViewById<WebView>(R.id.web_view).view as android.webkit.WebView)

    /** The object the page calls, as the screen registered it. */
    fun TestActivity.jsApi() = page().getJavascriptInterface("JsApi") as JsApi

    /** The last answer the page's callback received, or null. */
    fun TestActivity.lastAnswer(): JSONObject? {
        val js = page().lastEvaluatedJavascript ?: return null
        val prefix = "javascript:${JsApiModule.WEB_CALLBACK}("
        return JSON.parseObject(js.removePrefix(prefix).removeSuffix(")"))
    }

    /** Runs the main looper until [done] holds, failing after [timeoutMs]. */
    fun <T> await(timeoutMs: Long = 20_000, done: () -> T?): T {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            done()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Waits for the page's answer to the call named [key]. */
    fun TestActivity.awaitAnswer(key: String): JSONObject = await { lastAnswer()?.takeIf { it.getString("key") == key } }

    /** The store's native library is served for x86-64 only; tests that need it skip elsewhere. */
    fun assumeStore() = assumeTrue(runCatching { BoxStoreHolder.boxStore }.isSuccess)
}
