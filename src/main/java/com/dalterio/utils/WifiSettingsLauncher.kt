package com.dalterio.utils

import android.app.Activity
import android.content.Intent
import android.provider.Settings

/**
 * Opens the system Wi-Fi settings and runs the given job when the screen's result comes back; the
 * activity must forward onActivityResult to dispatchResult.
 */
object WifiSettingsLauncher {
    const val requestCode = 0x5F1

    private val pendingJobs = HashMap<Int, PostJob>()

    fun openWifiSettings(activity: Activity, requestCode: Int, job: PostJob) {
        synchronized(pendingJobs) { pendingJobs[requestCode] = job }
        activity.runOnUiThread {
            activity.startActivityForResult(Intent(Settings.ACTION_WIFI_SETTINGS), requestCode)
        }
    }

    fun dispatchResult(requestCode: Int, resultCode: Int, data: Intent?) {
        synchronized(pendingJobs) { pendingJobs.remove(requestCode) }?.postJob()
    }
}
