/*
 * Each method sends one broadcast through the application context using an AppPaths action; the
 * three message methods put their text under the same msgKey extra, while sendHideLoading sends no
 * extra.
 */
package com.dalterio.utils

import android.content.Intent
import com.dalterio.MyApplication

object BroadcastHelper {
    /**
     * The getter returns the object itself.
     */
    val instance get() = this

    fun sendSuccessMessage(str: String) {
        val intent = Intent(AppPaths.showSuccessTotalAction)
        intent.putExtra(AppPaths.msgKey, str)
        MyApplication.context.sendBroadcast(intent)
    }

    fun sendStatusMessage(str: String) {
        val intent = Intent(AppPaths.showLoadingAction)
        intent.putExtra(AppPaths.msgKey, str)
        MyApplication.context.sendBroadcast(intent)
    }

    fun sendHideLoading() {
        MyApplication.context.sendBroadcast(Intent(AppPaths.hideLoadingAction))
    }

    fun sendFailMessage(str: String) {
        val intent = Intent(AppPaths.showFailTotalAction)
        intent.putExtra(AppPaths.msgKey, str)
        MyApplication.context.sendBroadcast(intent)
    }
}
