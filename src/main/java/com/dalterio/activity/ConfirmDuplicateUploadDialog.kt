/*
 * Asks the user to confirm re-uploading point clouds that were already uploaded, and starts the
 * group upload only on confirmation.
 */
package com.dalterio.activity

import androidx.appcompat.app.AlertDialog
import com.dalterio.model.ComputeOperationLog
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal object ConfirmDuplicateUploadDialog {
    fun run(activity: UploadActivity, list: List<ComputeOperationLog>) {
        val dialogBuilder = AlertDialog.Builder(activity).apply {
            setTitle("温馨提示")
            setMessage("您所选择的上传点云中包含已上传的点云,是否确定重复上传?")
            setPositiveButton("确定") { _, _ ->
                MainScope().launch {
                    startGroupUpload(activity, list)
                }
            }
            // Cancel only closes the dialog.
            setNegativeButton("取消") { _, _ ->
            }
        }
        dialogBuilder.show()
    }
}
