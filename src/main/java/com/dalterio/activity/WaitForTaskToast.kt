/*
 * Shows a toast asking the user to retry once the running task finishes.
 */
package com.dalterio.activity

import com.dalterio.utils.showToastText

internal fun waitForTaskToast(activity: UploadActivity) {
    activity.showToastText("请等待任务完成后再重试")
}
