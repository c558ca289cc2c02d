/*
 * Joins, leaves and inspects Wi-Fi networks for an Activity-driven flow. Below API 29 it edits
 * saved WifiConfiguration entries and polls the live connection (connectWifi). On API 29+ it
 * requests a network by WifiNetworkSpecifier and binds the whole process to it
 * (connectBySpecifier). The singleton keeps two pieces of shared state, the registered network
 * callback and the bound network name: connectBySpecifier sets both, while releaseNetwork,
 * disconnectWifi and forgetWifiNetworks unbind the process and unregister the callback. Where the
 * app cannot change Wi-Fi itself, it opens the system settings screen through WifiSettingsLauncher
 * and suspends, polling every POLL_INTERVAL_MS, until a PostJob callback sets a captured flag.
 */
package com.dalterio.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.ScanResult
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.net.wifi.WifiNetworkSpecifier
import android.net.wifi.WifiNetworkSuggestion
import android.os.Build
import android.text.TextUtils
import android.util.Log

import androidx.annotation.RequiresApi

import com.dalterio.MyApplication

import java.io.IOException

import com.dalterio.utils.ext.connectivityManager
import com.dalterio.utils.ext.debug
import com.dalterio.utils.ext.wifiManager

import kotlinx.coroutines.delay

/**
 * Wi-Fi连接辅助类。
 */
object WifiUtils {
    /**
     * Every polling loop here sleeps this long between checks; each connect attempt and each
     * toggle wait gives up after WIFI_TIMEOUT_MS, and findScanResult allows twice that (10 s).
     */
    const val POLL_INTERVAL_MS = 500L
    const val WIFI_TIMEOUT_MS = 5000L

    /**
     * Holds the request registered by connectBySpecifier; non-null means that request is still
     * held and the process may be bound to its network, and each teardown path unregisters it
     * before setting it to null.
     */
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * Name of the network connectBySpecifier last bound the process to, compared unquoted; empty
     * means no binding is remembered, which disables the early return in connectBySpecifier.
     */
    private var p2pWifiName = ""

    /**
     * Clears the process binding first in every case. A held specifier request is then released
     * and the call returns at once; with none held and isReset true, it opens Wi-Fi settings and
     * suspends until the launcher calls postJob; otherwise it returns immediately.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    suspend fun releaseNetwork(activity: Activity, hint: String, isReset: Boolean) {
        val connectivityManager = activity.connectivityManager
        connectivityManager?.bindProcessToNetwork(null)
        var isResume = false
        if (networkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            networkCallback = null
            isResume = true
        } else if (isReset) {
            WifiSettingsLauncher.openWifiSettings(
                activity,
                WifiSettingsLauncher.requestCode,
                object : PostJob {
                    // This branch's wait loop can only end through this callback, so if the
                    // launcher never calls postJob the coroutine keeps polling until it is
                    // cancelled.
                    override fun postJob() {
                        isResume = true
                    }
                }
            )
        } else {
            isResume = true
        }
        // Cleared on every path, so the next connectBySpecifier cannot take its already-connected
        // shortcut.
        p2pWifiName = ""
        while (!isResume) {
            delay(POLL_INTERVAL_MS)
        }
    }

    /**
     * Suspends until the settings screen reports back, then waits 2 s more; it returns true
     * whenever it returns, because the loop exits only after isResume is set, and it never checks
     * whether Wi-Fi is actually on.
     */
    @SuppressLint("MissingPermission")
    suspend fun waitForWifiOpened(activity: Activity): Boolean {
        var isResume = false
        WifiSettingsLauncher.openWifiSettings(
            activity,
            WifiSettingsLauncher.requestCode,
            object : PostJob {
                override fun postJob() {
                    isResume = true
                }
            }
        )
        while (!isResume) {
            delay(POLL_INTERVAL_MS)
        }
        delay(2000)
        return isResume
    }

    /**
     * Below API 29 it disconnects and deletes saved LLS-prefixed networks without any user step;
     * on API 29+ it unbinds and releases a held specifier request, or falls back to the settings
     * screen when none is held. Either way the result is true after a further 2 s pause.
     */
    @SuppressLint("MissingPermission")
    suspend fun disconnectWifi(activity: Activity): Boolean {
        var isResume = false
        if (Build.VERSION.SDK_INT < 29) {
            val wifiManager = activity.wifiManager!!
            // Saved SSIDs are stored wrapped in double quotes, so the prefix includes the opening
            // quote: a saved "LLS_01" matches, while a name saved without quotes would not.
            val configs = wifiManager.configuredNetworks
                .filter { it.SSID.startsWith("\"LLS") }
            wifiManager.disconnect()
            if (configs.isNotEmpty()) {
                for (config in configs) {
                    wifiManager.removeNetwork(config.networkId)
                }
            }
            isResume = true
        } else {
            val connectivityManager = activity.connectivityManager
            connectivityManager?.bindProcessToNetwork(null)
            if (networkCallback != null) {
                connectivityManager?.unregisterNetworkCallback(networkCallback!!)
                networkCallback = null
                isResume = true
            } else {
                WifiSettingsLauncher.openWifiSettings(
                    activity,
                    WifiSettingsLauncher.requestCode,
                    object : PostJob {
                        override fun postJob() {
                            isResume = true
                        }
                    }
                )
            }
        }
        while (!isResume) {
            delay(POLL_INTERVAL_MS)
        }
        delay(2000)
        return isResume
    }

    @SuppressLint("MissingPermission")
    suspend fun forgetNetwork(context: Context, networkId: String) {
        if (Build.VERSION.SDK_INT < 29) {
            val wifiManager = context.wifiManager!!
            val configs = wifiManager.configuredNetworks
            val config = configs.find { it.SSID == "\"$networkId\"" } ?: return
            wifiManager.disconnect()
            wifiManager.removeNetwork(config.networkId)
        }
    }


    @RequiresApi(Build.VERSION_CODES.Q)
    suspend fun connectBySpecifier(context: Context, networkName: String, password: String): Boolean {
        Log.d("ktx","androidP2pWifiName = $p2pWifiName")
        // connectionInfo reports the SSID quoted, for example "\"Cam\"" for networkName Cam, hence
        // the quoting in the comparison below.
        Log.d("ktx","getCurrentWifi(context).ssid = ${getCurrentWifi(context).ssid}")
        // 已连接到目标网络时直接返回
        if (p2pWifiName == networkName && getCurrentWifi(context).ssid == "\"$networkName\"") {
            return true
        }
        val connectivityManager = context.connectivityManager
        // The shared field tracks only one request, so the old request is unregistered before the
        // field is overwritten below.
        if (networkCallback != null) {
            connectivityManager?.unregisterNetworkCallback(networkCallback!!)
            networkCallback = null
        }

        var ret: Boolean? = null
        val specifier = WifiNetworkSpecifier.Builder()
            .setSsid(networkName)
            .setWpa2Passphrase(password)
            .build()
        // Removing the internet capability lets a network with no internet access satisfy the
        // request.
        val request = NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .setNetworkSpecifier(specifier)
            .build()

        networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                // extraInfo is compared unquoted with networkName; a mismatch, including a null
                // value, settles the wait with false without binding, and the callback stays
                // registered.
                val wifiName = connectivityManager?.getNetworkInfo(network)?.extraInfo
                if (networkName != wifiName) {
                    ret = false
                    return
                }
                // From here on the process's traffic goes through this network until a teardown
                // method binds it to null.
                connectivityManager?.bindProcessToNetwork(network)
                p2pWifiName = networkName
                ret = true
            }

            // A refused or unfound network ends the wait with false. The system has then already
            // released the request.
            override fun onUnavailable() {
                ret = false
            }
        }
        connectivityManager?.requestNetwork(request, networkCallback!!)

        // There is no timeout here. ret stays null, and polling continues, until onAvailable or
        // onUnavailable runs.
        while (ret == null) {
            delay(POLL_INTERVAL_MS)
        }
        // ret is captured by the callback and so cannot be smart-cast, which is why the elvis
        // default appears even though the loop has already seen a non-null value.
        delay(1000)
        return ret ?: false
    }

    /**
     * Non-suspending teardown. On API 29+ it only unbinds and releases the specifier request;
     * below that it disconnects and deletes saved LLS-prefixed configurations, never opening
     * settings.
     */
    @SuppressLint("MissingPermission")
    fun forgetWifiNetworks(context: Activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            val connectivityManager = context.connectivityManager
            connectivityManager?.bindProcessToNetwork(null)
            if (networkCallback != null) {
                connectivityManager?.unregisterNetworkCallback(networkCallback!!)
                networkCallback = null
            }
            return
        }
        val wifiManager = context.wifiManager!!
        val configs = wifiManager.configuredNetworks.filter { it.SSID.startsWith("\"LLS") }
        wifiManager.disconnect()
        if (configs.isNotEmpty()) {
            for (network in configs) {
                wifiManager.removeNetwork(network.networkId)
            }
        }
    }


    /**
     * The returned SSID is quoted when the name is UTF-8, and callers here compare it against a
     * quoted networkName.
     */
    fun getCurrentWifi(context: Context): WifiInfo {
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifiManager.connectionInfo
    }


    /**
     * Starts one scan, then rechecks the cached results every 500 ms for an exact match;
     * ScanResult SSIDs are unquoted, so networkName is passed bare. After more than 10 s it
     * returns null, which also happens when wifiManager is null, because every lookup then yields
     * null.
     */
    suspend fun findScanResult(context: Context, networkName: String): ScanResult? {
        val timeStart = System.currentTimeMillis()
        context.wifiManager?.startScan()
        while (true) {
            val scanResults = context.wifiManager?.scanResults
            val result = scanResults?.find { it.SSID == networkName }
            if (result != null) {
                return result
            }
            if ((System.currentTimeMillis() - timeStart) > WIFI_TIMEOUT_MS * 2) {
                return null
            }
            delay(POLL_INTERVAL_MS)
        }
    }

    /**
     * Clears the remembered bound name, waits for the user to return from settings, then compares
     * the radio state with the expectation; for example, expecting true and finding Wi-Fi switched
     * off yields false.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    suspend fun checkWifiState(activity: Activity, expectedWifiState: Boolean, networkName: String): Boolean {
        var isResume = false
        p2pWifiName = ""
        WifiSettingsLauncher.openWifiSettings(
            activity,
            WifiSettingsLauncher.requestCode,
            object : PostJob {
                override fun postJob() {
                    isResume = true
                }
            }
        )
        while (!isResume) {
            delay(POLL_INTERVAL_MS)
        }
        return isWifiEnabled(activity) == expectedWifiState
    }

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    suspend fun connectWifi(context: Context, networkName: String, password: String, caps: String): Boolean {
        // 获取wifi管理对象
        val wifiManager = context.wifiManager!!

        // 尝试连接的次数
        var retry = 0

        // 判断保存过列表中是否导入此wifi信息
        val defaultSsid = "\"$networkName\""
        // A saved entry with the same quoted SSID is reused as it stands, so the password argument
        // is applied only when a new configuration has to be added.
        var networkId = wifiManager.configuredNetworks
            .find { it.SSID == defaultSsid }
            ?.networkId

        if (networkId == null) {
            // caps is a scan capabilities string: "[WPA2-PSK-CCMP][ESS]" maps to WPA, and anything
            // without WEP or PSK maps to no password.
            val wc = createWifiConfig(wifiManager, networkName, password, parseCipherType(caps))
            networkId = wifiManager.addNetwork(wc)
        }

        // At most 6 attempts of about 5 s each, so a network that never appears costs roughly 30 s
        // before false.
        while (retry < 6) {
            retry += 1
            // 重新打开网络前，先断开原本连接的wifi网络
            wifiManager.disconnect()
            // Passing true disables the other saved networks, so the system tries only this one.
            wifiManager.enableNetwork(networkId, true)

            // 判断是否有效连接
            val timeStart = System.currentTimeMillis()

            while (true) {
                if (getCurrentWifi(context).ssid == "\"$networkName\"") {
                    return true
                }
                // break ends this attempt only; the outer loop then disconnects and enables the
                // network again.
                if ((System.currentTimeMillis() - timeStart) > WIFI_TIMEOUT_MS) {
                    break
                }
                delay(POLL_INTERVAL_MS)
            }
        }
        return false
    }

    /**
     * wifi配置的加密方式
     */
    private fun parseCipherType(caps: String): CipherType? {
        // WEP is tested before PSK, so a string containing both maps to WEP; the WPS case and the
        // fallback both give no password, and the result is never null.
        return when {
            caps.contains("WEP") -> CipherType.WIFI_CIPHER_WEP
            caps.contains("PSK") -> CipherType.WIFI_CIPHER_WPA
            caps.contains("WPS") -> CipherType.WIFI_CIPHER_NO_PASS
            else -> CipherType.WIFI_CIPHER_NO_PASS
        }
    }

    /**
     * 判断当前网络是否为wifi
     */
    fun isWifiConnected(): Boolean {
        // Uses the application-wide context; when there is no active network the capabilities are
        // null and the result is false.
        val connectivityManager = MyApplication.context.connectivityManager ?: return false
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }

    /**
     * 判断wifi是否开启
     */
    fun isWifiEnabled(context: Context): Boolean {
        // A missing WifiManager counts as disabled.
        val wifiManager = context.wifiManager
        return wifiManager != null && wifiManager.isWifiEnabled
    }

    /**
     * 设置wifi启用状态
     */
    fun setWifiEnabled(context: Context, enabled: Boolean) {
        // Only changes state when the current state differs; on API 29+ the platform ignores this
        // setter for ordinary apps, so waitForWifiEnabled then runs into its timeout.
        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        if (enabled) {
            // 如果当前wifi未开启，则进行打开处理
            if (!wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = true
            }
        } else {
            // 如果当前wifi还是开启状态，则进行关闭处理
            if (wifiManager.isWifiEnabled) {
                wifiManager.isWifiEnabled = false
            }
        }
    }

    /**
     * 设置wifi启用状态并等待其生效(异步开关wifi，存在延迟)
     * @return true:设置成功 false:设置失败
     */
    suspend fun waitForWifiEnabled(activity: Activity, enabled: Boolean): Boolean {
        // The check timeStart > now also fails the wait if the wall clock moves backwards;
        // otherwise, for example, a radio still off after 5.5 s returns false.
        setWifiEnabled(activity, enabled)
        val timeStart = System.currentTimeMillis()
        while (true) {
            val now = System.currentTimeMillis()
            // 如果超过了指定的超时时间，则认为设置wifi启用状态失败
            if (timeStart > now || now > timeStart + WIFI_TIMEOUT_MS) {
                return false
            }
            if (isWifiEnabled(activity) == enabled) {
                return true
            }

            delay(POLL_INTERVAL_MS)
        }
    }


    /**
     * Returns null for null or empty input. The lookup ignores case, so "cam" finds a saved
     * "\"Cam\"".
     */
    @SuppressLint("MissingPermission")
    fun getWifiConfig(context: Context, wifiSsid: String): WifiConfiguration? {
        "getWifiConfig: 获取wifi配置信息: $wifiSsid".debug("WifiHelper")
        if (TextUtils.isEmpty(wifiSsid)) {
            return null
        }

        var quotedSsid = wifiSsid
        // Wrapping happens when either end lacks a quote, so Cam becomes "\"Cam\"", while "\"Cam"
        // becomes "\"\"Cam\"".
        if (!quotedSsid.startsWith("\"") || !quotedSsid.endsWith("\"")) {
            quotedSsid = "\"$quotedSsid\""
        }

        val wifiManager =
            context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val configuration = wifiManager.configuredNetworks
        return configuration.find { quotedSsid.equals(it.SSID, ignoreCase = true) }
    }

    /**
     * The three security modes createWifiConfig can build; parseCipherType chooses one from scan
     * capabilities.
     */
    enum class CipherType {
        WIFI_CIPHER_WEP,
        WIFI_CIPHER_WPA,
        WIFI_CIPHER_NO_PASS
    }


    /**
     * 创建指定wifi的配置
     *
     * @param manager wifi管理类
     * @param ssid    要连接的wifi ssid
     * @param password   要连接的wifi 密码
     * @param type    连接wifi的加密方式类型：WIFI_CIPHER_NO_PASS、WIFI_CIPHER_WEP、WIFI_CIPHER_WPA
     */
    @SuppressLint("MissingPermission")
    private fun createWifiConfig(
        manager: WifiManager,
        ssid: String,
        password: String?,
        type: CipherType?
    ): WifiConfiguration {

        // All allowed-* bit sets are cleared first, so only the bits set in the matching branch
        // below apply.
        val config = WifiConfiguration()

        // 指定WifiConfiguration对象的相关配置
        config.allowedAuthAlgorithms.clear()
        config.allowedGroupCiphers.clear()
        config.allowedKeyManagement.clear()
        config.allowedPairwiseCiphers.clear()
        config.allowedProtocols.clear()
        config.SSID = "\"$ssid\""


        // An existing saved entry is removed only when exactly one matches; with two or more,
        // tempConfig is reset and none is removed. When called from connectWifi no entry matched,
        // so nothing is removed there.
        var tempConfig: WifiConfiguration? = null
        // 如果之前已经有唯一一条此wifi配置信息，则取出来进行删除
        val networks = manager.configuredNetworks
        var found = false
        for (wifiConfig in networks) {
            if (wifiConfig.SSID == "\"$ssid\"") {
                if (found) {
                    tempConfig = null
                    break
                }
                tempConfig = wifiConfig
                found = true
            }
        }
        tempConfig?.let {
            manager.removeNetwork(it.networkId)
            manager.saveConfiguration()
        }

        when (type) {
            CipherType.WIFI_CIPHER_NO_PASS -> {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }

            CipherType.WIFI_CIPHER_WEP -> {
                // hiddenSSID makes the supplicant probe for the SSID directly, so the network can
                // be joined even when it does not broadcast its name.
                config.hiddenSSID = true
                // Quoting marks the password as an ASCII key rather than hex digits; the key goes
                // in slot 0, which wepTxKeyIndex selects.
                config.wepKeys[0] = "\"$password\""
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                config.wepTxKeyIndex = 0
            }

            CipherType.WIFI_CIPHER_WPA -> {
                // A quoted preSharedKey is read as a passphrase rather than a 64-digit hex key;
                // both TKIP and CCMP are allowed so WPA and WPA2 access points both fit.
                config.preSharedKey = "\"$password\""
                config.hiddenSSID = true
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)

                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)

                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)

                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)

                config.status = WifiConfiguration.Status.ENABLED
            }
            // A null type leaves no key management bit set at all.
            null -> {}
        }

        return config
    }

    /**
     * 建议网络WiFi
     *
     */
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun addSuggestion(wifiManager: WifiManager, ssid: String, password: String) {
        // Registers a single WPA2 suggestion, and setIsAppInteractionRequired means the system
        // tells the app when it connects through it.
        val suggestion = WifiNetworkSuggestion.Builder()
            .setSsid(ssid)
            .setWpa2Passphrase(password)
            .setIsAppInteractionRequired(true).build()
        wifiManager.addNetworkSuggestions(listOf(suggestion))
        val suggestionsIntentFilter =
            IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
            }
        }
    }

    /**
     * ping指定的IP地址
     * @param ip 目标地址，为空时使用默认地址
     * @return = true ping命令执行完成， = false 执行失败
     */
    @Suppress("DEPRECATION")
    fun pingHost(ip: String? = "223.5.5.5"): Boolean {
        // A null or empty argument falls back to the same default as an omitted one.
        var ip = ip
        if (ip.isNullOrEmpty()) {
            ip = "223.5.5.5"
        }
        val runtime = Runtime.getRuntime()
        var process: Process? = null
        try {
            // Runs the binary directly from an argument array with no shell: 3 echo requests, with
            // the whole run capped at 3 s.
            process = runtime.exec(arrayOf("ping", "-c", "3", "-w", "3", ip))
            val exitValue = process.waitFor()
            Log.i("Avalible", "Process:$exitValue")

            // The exit code is only logged, so ping exiting with 1 because no replies came back
            // still yields true; false comes only from the exceptions below.
            return true
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } finally {
            // destroy in finally also ends the child process when waitFor was interrupted.
            process?.destroy()
            runtime.gc()
        }

        return false
    }
}
