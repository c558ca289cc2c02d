/*
 * Wraps an XXPermissions request for several permissions and reduces its callbacks to success or
 * fail.
 */
package com.dalterio.utils

import android.content.Context
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions

object PermissionHelper {
    fun requestPermissions(
        context: Context,
        permissions: Array<String>,
        success: () -> Unit = {},
        fail: () -> Unit
    ) {
        // 申请多个权限
        XXPermissions.with(context)
            .permission(permissions)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                    // onGranted can report a partial grant; success runs only when allGranted is
                    // true, and fail runs otherwise.
                    if (allGranted) {
                        success()
                    } else {
                        fail()
                    }
                }

                override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                    // Every denial calls fail, whether or not the user chose not to be asked
                    // again.
                    fail()
				}
			})
	}
}
