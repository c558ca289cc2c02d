/*
 * Hides the loading indicator and shows a log's upload as failed in the list.
 */
package com.dalterio.activity

import com.dalterio.model.ComputeOperationLog

internal object MarkUploadFailed {
    fun run(activity: UploadActivity, log: ComputeOperationLog) {
        dismissLoadingOnUi(activity)
        log.uploadProgress = -2
        getAdapterOf(activity).notifyDataSetChanged()
    }
}
