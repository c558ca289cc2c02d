/*
 * Exposes Android system services as nullable extension properties on Context. Each getter calls
 * the reified getService, which looks the service up through ContextCompat.getSystemService using
 * the property's declared type, so a read returns null when no service matches that class. Nothing
 * is cached here, and every property read performs a new lookup.
 */
package com.dalterio.utils.ext

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.content.ClipboardManager
import android.content.Context
import android.hardware.SensorManager
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.os.storage.StorageManager
import android.telephony.CarrierConfigManager
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.accessibility.AccessibilityManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat

val Context.windowManager: WindowManager?
    get() = getService()

val Context.accessibilityManager: AccessibilityManager?
    get() = getService()

val Context.activityManager: ActivityManager?
    get() = getService()

val Context.alarmManager: AlarmManager?
    get() = getService()

val Context.audioManager: AudioManager?
    get() = getService()

val Context.batteryManager: BatteryManager?
    get() = getService()

val Context.carrierConfigManager: CarrierConfigManager?
    get() = getService()

val Context.clipboardManager: ClipboardManager?
    get() = getService()

val Context.connectivityManager: ConnectivityManager?
    get() = getService()

val Context.downloadManager: DownloadManager?
    get() = getService()

val Context.inputMethodManager: InputMethodManager?
    get() = getService()

val Context.jobScheduler: JobScheduler?
    get() = getService()

val Context.keyguardManager: KeyguardManager?
    get() = getService()

/**
 * Inside an Activity, whose own getLayoutInflater member takes precedence over any extension,
 * layoutInflater resolves to that member and not to this property; the same holds for
 * windowManager and Activity's getWindowManager.
 */
val Context.layoutInflater: LayoutInflater?
    get() = getService()

val Context.locationManager: LocationManager?
    get() = getService()

val Context.mediaRouter: MediaRouter?
    get() = getService()

val Context.notificationManager: NotificationManager?
    get() = getService()

val Context.powerManager: PowerManager?
    get() = getService()

val Context.searchManager: SearchManager?
    get() = getService()

val Context.sensorManager: SensorManager?
    get() = getService()

val Context.storageManager: StorageManager?
    get() = getService()

val Context.subscriptionManager: SubscriptionManager?
    get() = getService()

/**
 * Being inline with a reified type parameter lets the class come from the expected result type: in
 * windowManager, T is inferred as WindowManager and WindowManager::class.java is passed to
 * ContextCompat.
 */
inline fun <reified T : Any> Context.getService(): T? = ContextCompat.getSystemService(this, T::class.java)

val Context.telephonyManager: TelephonyManager?
    get() = getService()

val Context.uiModeManager: UiModeManager?
    get() = getService()

val Context.vibrator: Vibrator?
    get() = getService()

val Context.wifiManager: WifiManager?
    get() = getService()
