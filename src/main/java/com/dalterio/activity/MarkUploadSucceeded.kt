/*
 * Records a finished upload, saves it, removes it from the selection and regroups the upload list.
 */
package com.dalterio.activity

import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.helper.ComputeOperationLogDao

internal object MarkUploadSucceeded {
    suspend fun run(log: ComputeOperationLog, activity: UploadActivity) {
        log.isUploadSuccess = true
        // -1 means done, as opposed to -2 for failure.
        log.uploadProgress = -1
        ComputeOperationLogDao.save(log)
        getAdapterOf(activity).removeSelect(log)
        groupTasksInBackground(activity, getUploadListOf(activity))
    }
}
