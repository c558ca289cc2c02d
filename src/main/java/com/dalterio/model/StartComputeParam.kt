package com.dalterio.model

/**
 * 开始计算参数信息
 */
data class StartComputeParam(
    var name: String = "",//Name of the task and the Calculation Task.
    var taskId: String = "", // TaskId
    var actualOrder: Long = -1L,//The order attached to the task.
    var testerId: String = "",//The ID of the tester that performed the data acquisition.
    var scan: Boolean = false,
    var upload: Boolean = false,//True for uploading results automatically.
    var type: Int = 0,//ComputeType
    var wifiName: String = "",// WiFi ssid.
    var wifiPassword: String = "",// WiFi password.
    var apiUrl: String = "",// Url of the API to be used.
    var params: StartComputeSubParam? = null,
    var unReToken: String? = "",
    var splitNum: Int = 0,//Multi-User Segmentation Marker
    var isBLK: Boolean? = false,
)
