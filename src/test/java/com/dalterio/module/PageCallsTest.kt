/*
 * Calls each JsApi method the launcher page can use and reads the answer the page's callback
 * received, matched by call name through awaitAnswer. Platform effects are read through
 * Robolectric shadows: the web view cache, the clipboard, started activities, permission requests,
 * the location manager and bound services. Other effects go through the StandIns version source, a
 * local HttpServer for downloads and ShareAction's recorded shares.
 */
package com.dalterio.module

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dalterio.AppConstants
import com.dalterio.AppTests
import com.dalterio.R
import com.dalterio.AppTests.awaitAnswer
import com.dalterio.AppTests.jsApi
import com.dalterio.AppTests.lastAnswer
import com.dalterio.AppTests.page
import com.dalterio.activity.UploadActivity
import com.dalterio.utils.AppPaths
import com.sun.net.httpserver.HttpServer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class PageCallsTest {
    /**
     * JUnit builds a new instance for each test, so each test gets a freshly launched activity and
     * its own bridge.
     */
    private val activity = AppTests.launch()
    private val page = activity.jsApi()

    /** The data of the page's answer to [key]. */
    private fun answer(key: String): JSONObject = activity.awaitAnswer(key).getJSONObject("data")

    @Test
    fun savedValuesAreReadBackByKey() {
        page.setsave("""{"key":"a","data":"1"}""")
        assertEquals("a", answer("setsave").getString("key"))
        page.setsave("""{"key":"b","data":"2"}""")
        // A key that was never saved answers an empty string rather than null.
        for ((key, value) in listOf("a" to "1", "b" to "2", "never" to "")) {
            page.getsave("""{"key":"$key"}""")
            assertEquals(value, answer("getsave").getString("data"))
        }
    }

    @Test
    fun versionShowsTheUpdateDialogOnlyForANewerVersion() {
        StandIns.startAll()
        // Publishing the app's own version must not show the update dialog.
        StandIns.version.publish("""{"version":"${AppConstants.VERSION_NAME}","uri":"http://127.0.0.1/same.apk","clientName":"same"}""")
        page.version()
        assertEquals(AppConstants.VERSION_NAME, answer("version").getString("data"))
        // Waits for every child job of the bridge's coroutine scope to end, so the absence of a
        // dialog is checked after the version check has run.
        AppTests.await { page.coroutineScope.coroutineContext.job.children.none().takeIf { it } }
        assertNull(ShadowDialog.getLatestDialog())
        // A published 1.4.0 must show the dialog, with the version prefixed by V, and its confirm
        // button opens the published uri.
        StandIns.version.publish("""{"version":"1.4.0","uri":"http://127.0.0.1/new.apk","clientName":"new"}""")
        page.version()
        val dialog = AppTests.await { ShadowDialog.getLatestDialog() }
        assertEquals("V1.4.0", dialog.findViewById<TextView>(R.id.tv_version_name).text.toString())
        dialog.findViewById<View>(R.id.btn_update_sure).performClick()
        assertEquals("http://127.0.0.1/new.apk", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun clearcacheClearsTheWebViewCache() {
        page.clearcache()
        assertEquals(200, answer("clearcache").getIntValue("code"))
        assertTrue(activity.page().wasClearCacheCalled())
    }

    @Test
    fun getlocationAnswersTheHostsFix() {
        val app = RuntimeEnvironment.getApplication()
        // getlocation is called only after fine location is granted and the GPS provider is
        // enabled.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        page.getlocation()
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 31.23; longitude = 121.47; accuracy = 5f }
        // The location is re-sent on every poll with current timestamps, so it still arrives if
        // the listener registers after the first send.
        val data = AppTests.await {
            fix.time = System.currentTimeMillis()
            fix.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            gps.simulateLocation(fix)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            activity.lastAnswer()?.getJSONObject("data")
        }
        // The location comes as a JSON string inside data, so it is parsed a second time.
        val location = JSON.parseObject(data.getString("data"))
        assertEquals(31.23, location.getDoubleValue("latitude"), 0.01)
        assertEquals(121.47, location.getDoubleValue("longitude"), 0.01)
        // The location client is released once it has answered.
        AppTests.await { shadowOf(app).takeIf { it.boundServiceConnections.isEmpty() && it.unboundServiceConnections.isNotEmpty() } }
    }

    @Test
    fun clipboardWritePutsTheText() {
        page.clipboardWrite("copied")
        assertEquals(200, answer("clipboardWrite").getIntValue("code"))
        val clipboard = activity.getSystemService(ClipboardManager::class.java)
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun uploadOpensTheUploadScreen() {
        page.upload()
        assertEquals(UploadActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /** Answers the camera permission request the way the user did. */
    private fun answerCameraPermission(result: Int) {
        // Waits for the permission request the camera call makes, checks that it asks for CAMERA
        // alone, and answers it with result.
        val request = AppTests.await { shadowOf(activity).lastRequestedPermission }
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
    }

    @Test
    fun cameraAnswersThePictureTaken() {
        page.camera()
        answerCameraPermission(PackageManager.PERMISSION_GRANTED)
        // Granting starts a capture activity for result, and the returned 4 by 3 bitmap must come
        // back as a base64 JPEG of width 4.
        val capture = AppTests.await { shadowOf(activity).nextStartedActivityForResult }.intent
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)))
        val image = answer("camera").getJSONObject("data")
        val jpeg = Base64.decode(image.getString("base64Str"), Base64.DEFAULT)
        assertEquals(4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        assertEquals("jpg", image.getString("fileExt"))
    }

    @Test
    fun cameraRefusedAnswersAnError() {
        page.camera()
        answerCameraPermission(PackageManager.PERMISSION_DENIED)
        // A refusal still answers, with code 0.
        assertEquals(0, answer("camera").getIntValue("code"))
    }

    @Test
    fun getresultsTellsTheComputeState() {
        page.getresults("{}")
        // With nothing started, the state is finishCompute and scanning is false.
        assertEquals("finishCompute", answer("getresults").getJSONObject("data").getString("operationState"))
        assertEquals(false, answer("getresults").getJSONObject("data").getBoolean("scanning"))
        // Under Robolectric the scanner's Wi-Fi is never joined, so the compute stays in its first step.
        page.startCompute("""{"name":"t","taskId":"1","wifiName":"LLS-1","wifiPassword":"12345678"}""")
        val state = AppTests.await {
            page.getresults("{}")
            answer("getresults").getJSONObject("data").takeIf { it.getString("operationState") == "connectingWifi" }
        }
        assertEquals(true, state.getBoolean("scanning"))
        // Cancelling the bridge's scope stops the compute that is waiting for Wi-Fi, so it does
        // not outlive the test.
        page.coroutineScope.cancel()
    }

    @Test
    fun setpreservationSavesTheFileOrAnswersAnError() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/plan.txt") { it.sendResponseHeaders(200, 4); it.responseBody.use { out -> out.write("plan".toByteArray()) } }
        server.start()
        val base = "http://127.0.0.1:${server.address.port}"
        try {
            page.setpreservation("""{"url":"$base/missing.txt"}""")
            // A path with no context gets HttpServer's 404, and the page is answered code 0.
            assertEquals(0, answer("setpreservation").getIntValue("code"))
            page.setpreservation("""{"url":"$base/plan.txt"}""")
            // The download answer is polled because the failed answer under the same key may still
            // be the newest one.
            AppTests.await { answer("setpreservation").takeIf { it.getIntValue("code") == 200 } }
            assertEquals("plan", File(AppPaths.saveDir, "plan.txt").readText())
        } finally {
            // The server is stopped in finally with no delay, so a failed assertion does not leave
            // the port bound.
            server.stop(0)
        }
    }

    @Test
    fun wxMinShareReachesTheShareSdk() {
        val card = """{"url":"u","title":"t","description":"d","path":"p","userName":"gh_1"}"""
        page.wxMinShare(card)
        assertEquals(200, answer("wxMinShare").getIntValue("code"))
        page.wxMinShareCircle(card)
        assertEquals(200, answer("wxMinShareCircle").getIntValue("code"))
        // ShareAction.shared keeps each share as a pair of platform and content, and the last two
        // come from the two calls in call order.
        val (wx, circle) = ShareAction.shared.takeLast(2)
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), listOf(wx.first, circle.first))
        // Every field of the card reaches the circle share unchanged.
        with(circle.second) { assertEquals(listOf("u", "t", "d", "p", "gh_1"), listOf(url, title, description, path, userName)) }
    }
}
