package com.dalterio.model

/**
 * 计算参数
 */
data class StartComputeSubParam(
    var actualOrder: Long = -1L,//The order attached to the task.
    var fileUrl: String = "",//File URL.
    var measureModes: ArrayList<Int>? = arrayListOf(),//ScanMeasureMode
    var taskId: String = "",//TaskId
    var userId: String = "",//The ID of the user that performed the data acquisition.
)
