package com.dalterio.utils

import com.dalterio.MyApplication
import java.io.File

object AppPaths {
    /**
     * Downloaded point clouds: the app's own external files, folder zip (no permission needed).
     */
    val zipDir: String
        get() = File(MyApplication.context.getExternalFilesDir(null), "zip").absolutePath

    /**
     * Files the page asks to keep (setpreservation), in the app's own files.
     */
    val saveDir: String
        get() = File(MyApplication.context.filesDir, "preservation").absolutePath

    const val msgKey = "msg"
    const val showLoadingAction = "com.dalterio.action.SHOW_LOADING"
    const val hideLoadingAction = "com.dalterio.action.HIDE_LOADING"
    const val showSuccessTotalAction = "com.dalterio.action.SHOW_SUCCESS"
    const val showFailTotalAction = "com.dalterio.action.SHOW_FAIL"
}
