package com.dalterio.model

/**
 * 开始计算返回信息
 */
data class StartScanReturn(
    var jobId: String = "",//jobId
    var scanId: String = "",//任务id
    var _links: StartScanLinks? = null
    )
