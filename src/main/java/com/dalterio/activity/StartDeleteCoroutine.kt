/*
 * Starts a delete run: shows a toast, sets the uploading flag and disables both buttons so neither
 * can be tapped meanwhile.
 */
package com.dalterio.activity

import com.dalterio.utils.showToastText

internal fun startDeleteCoroutine(activity: UploadActivity) {
    activity.showToastText("开始删除")
    setUploadingOf(activity, true)
    getBindingOf(activity).apply {
        uploadButton.isEnabled = false
        deleteButton.isEnabled = false
    }
}
