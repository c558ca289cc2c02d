/*
 * Uploads the selected logs from a coroutine and switches to the main thread for every UI change.
 * It stops with a toast if the list is empty or a run is already in progress. Otherwise it sets
 * the uploading flag, disables both buttons, and uploads only when Wi-Fi is connected; without
 * Wi-Fi it shows a dialog that offers to open the Wi-Fi settings. It then clears the flag and
 * re-enables the buttons.
 */
package com.dalterio.activity

import android.content.Intent
import android.provider.Settings
import com.afollestad.materialdialogs.MaterialDialog
import com.dalterio.R
import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.WifiUtils
import com.dalterio.utils.showToastText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadCoroutine(activity: UploadActivity, list: List<ComputeOperationLog>) {
    if (list.isEmpty()) {
        withContext(Dispatchers.Main) {
            activity.showToastText("未选中需要上传的数据")
        }
        return
    }
    // The flag is checked here but only set in the next step, so a call made while a run is active
    // just shows a toast.
    if (UploadActivity.isUploadingOf(activity)) {
        withContext(Dispatchers.Main) {
            activity.showToastText("请等待上传任务完成后再重试")
        }
        return
    }
    withContext(Dispatchers.Main) {
        activity.showToastText("开始上传")
        setUploadingOf(activity, true)
        getBindingOf(activity).apply {
            uploadButton.isEnabled = false
            deleteButton.isEnabled = false
        }
    }
    if (WifiUtils.isWifiConnected()) {
        // Runs on the caller's dispatcher, not on Main.
        UploadActivity.uploadAllOf(activity, list)
    } else {
        // Not on Wi-Fi: offer to open the Wi-Fi settings instead of uploading
        withContext(Dispatchers.Main) {
            MaterialDialog(activity).apply {
                title(R.string.upload)
                message(R.string.upload_hint)
                positiveButton(R.string.change)
                negativeButton(R.string.cancel)
                positiveButton {
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    activity.startActivity(intent)
                }
                show()
            }
        }
    }
    // Reached after both branches, so the buttons come back even when only the dialog was shown.
    withContext(Dispatchers.Main) {
        setUploadingOf(activity, false)
        getBindingOf(activity).apply {
            uploadButton.isEnabled = true
            deleteButton.isEnabled = true
        }
    }
}
