package com.dalterio.model

/**
 * 开始计算返回信息
 */
data class StartScanLinks(
    var self:StartScanLinksSelf? = null
)
