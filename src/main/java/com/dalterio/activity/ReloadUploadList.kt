/*
 * Hides the loading indicator and refreshes the select-all icon.
 */
package com.dalterio.activity

internal object ReloadUploadList {
    fun run(activity: UploadActivity) {
        dismissLoadingOnUi(activity)
        updateSelectAllIcon(activity)
    }
}
