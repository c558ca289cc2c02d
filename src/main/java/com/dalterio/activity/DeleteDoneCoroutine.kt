/*
 * Ends a delete run: clears the activity's uploading flag, re-enables both buttons and shows a
 * completion toast.
 */
package com.dalterio.activity

import com.dalterio.utils.showToastText

/**
 * 删除完毕
 */
internal fun deleteDoneCoroutine(activity: UploadActivity) {
    setUploadingOf(activity, false)
    getBindingOf(activity).apply {
        uploadButton.isEnabled = true
        deleteButton.isEnabled = true
    }
    activity.showToastText("删除完成")
}
