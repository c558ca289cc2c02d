package com.dalterio.utils

import android.app.Activity
import android.net.ConnectivityManager
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.provider.Settings
import com.dalterio.AppTests
import com.dalterio.AppTests.await
import com.dalterio.activity.TestActivity
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowWifiInfo

/** WifiUtils' public calls against Robolectric's Wi-Fi and connectivity shadows. */
@RunWith(RobolectricTestRunner::class)
class WifiUtilsTest {
    /** Runs [call] off the main thread and answers the Wi-Fi settings screen it opens, as the user coming back. */
    private fun <T> throughSettings(screen: TestActivity, call: suspend () -> T): T {
        val result = CompletableFuture.supplyAsync { runBlocking { call() } }
        val opened = await { shadowOf(screen).nextStartedActivityForResult }
        assertEquals(Settings.ACTION_WIFI_SETTINGS, opened.intent.action)
        shadowOf(screen).receiveResult(opened.intent, Activity.RESULT_OK, null)
        return await { result.getNow(null) }
    }

    @Test
    fun wifiCalls() {
        val screen = AppTests.launch()
        val wifi = screen.getSystemService(WifiManager::class.java)
        // Releases a Wi-Fi request an earlier test left, so that disconnectWifi goes through the settings.
        WifiUtils.forgetWifiNetworks(screen)
        wifi.addNetwork(WifiConfiguration().apply { SSID = "\"LLS_1\"" })
        assertEquals("\"LLS_1\"", WifiUtils.getWifiConfig(screen, "lls_1")!!.SSID)
        assertNull(WifiUtils.getWifiConfig(screen, "Office"))
        assertNull(WifiUtils.getWifiConfig(screen, ""))
        // From Q on an app can't forget a saved network: it stays.
        runBlocking { WifiUtils.forgetNetwork(screen, "LLS_1") }
        assertNotNull(WifiUtils.getWifiConfig(screen, "LLS_1"))

        shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance().also { shadowOf(it).setSSID("LLS_1") })
        assertEquals("\"LLS_1\"", WifiUtils.getCurrentWifi(screen).ssid)

        assertTrue(runBlocking { WifiUtils.waitForWifiEnabled(screen, false) })
        assertFalse(wifi.isWifiEnabled)
        assertFalse(throughSettings(screen) { WifiUtils.checkWifiState(screen, true, "LLS_1") })
        assertTrue(runBlocking { WifiUtils.waitForWifiEnabled(screen, true) })
        assertTrue(throughSettings(screen) { WifiUtils.checkWifiState(screen, true, "LLS_1") })
        assertTrue(throughSettings(screen) { WifiUtils.waitForWifiOpened(screen) })
        assertTrue(throughSettings(screen) { WifiUtils.disconnectWifi(screen) })

        assertTrue(WifiUtils.pingHost("127.0.0.1"))

        // The user refuses the scanner's network: the join ends with false.
        val joined = CompletableFuture.supplyAsync { runBlocking { WifiUtils.connectBySpecifier(screen, "LLS_2", "12345678") } }
        await { shadowOf(screen.getSystemService(ConnectivityManager::class.java)).networkCallbacks.firstOrNull() }.onUnavailable()
        assertFalse(await { joined.getNow(null) })
    }
}
