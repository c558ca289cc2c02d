package com.dalterio.model

/**
 * 开始计算返回信息详细
 */
data class StartScanLinksSelf(
    var href: String = ""
)
