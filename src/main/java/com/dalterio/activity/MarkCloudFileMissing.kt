/*
 * Flags a log whose local point-cloud file is missing, and names its station and path in a toast.
 */
package com.dalterio.activity

import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.showToastText

internal object MarkCloudFileMissing {
    fun run(log: ComputeOperationLog, activity: UploadActivity) {
        // The same -2 progress value that a failed upload gets.
        log.uploadProgress = -2
        getAdapterOf(activity).notifyDataSetChanged()
        activity.showToastText("测站${log.actualOrder} 云点文件不存在，路径${log.localFile}")
    }
}
