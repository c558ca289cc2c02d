/*
 * Tells the user that nothing was selected for deletion.
 */
package com.dalterio.activity

import com.dalterio.utils.showToastText

internal object ShowNoSelectionToast {
    fun run(activity: UploadActivity) {
        activity.showToastText("未选中需要删除的数据")
    }
}
