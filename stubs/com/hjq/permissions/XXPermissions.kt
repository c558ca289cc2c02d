// Stand-in for XXPermissions (com.hjq.permissions), a runtime-permission library that is not served:
// checks the permissions, asks for the missing ones through the activity's result registry and
// reports the outcome to the callback.
package com.hjq.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.util.concurrent.atomic.AtomicInteger

class XXPermissions private constructor(private val context: Context) {
    private var permissions = arrayOf<String>()

    companion object {
        private val requests = AtomicInteger()

        fun with(context: Context) = XXPermissions(context)
    }

    /**
     * This stub replaces any permissions set before; in XXPermissions each permission call adds to
     * the list, skipping ones already there.
     */
    fun permission(permissions: Array<String>) = apply { this.permissions = permissions }

    fun request(callback: OnPermissionCallback) {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isEmpty()) {
            callback.onGranted(permissions.toMutableList(), true)
            return
        }
        val activity = context as ComponentActivity
        val key = "XXPermissions#" + requests.incrementAndGet()
        activity.runOnUiThread {
            activity.activityResultRegistry.register(key, ActivityResultContracts.RequestMultiplePermissions()) { result ->
                val denied = missing.filter { result[it] != true }.toMutableList()
                val granted = permissions.filter { it !in denied }.toMutableList()
                if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
                if (denied.isNotEmpty()) {
                    callback.onDenied(denied, denied.none { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) })
                }
            }.launch(missing.toTypedArray())
        }
    }
}
