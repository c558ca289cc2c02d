/*
 * Carries a task id, state text and integer progress, defaulting to empty and zero.
 */
package com.dalterio.model

data class UnReScanStateReturn(
    var taskId: String = "",
    var state: String = "",
    //任务进度
    var progress: Int = 0)
