package com.dalterio.model

/**
 * Same code and msg shape as UploadZipReturn, but without a data payload.
 */
data class UploadZipNotifyReturn(
    /**
     * 返回码
     * 没有作用,只是为了定位错误方便
     */
    var code: Int = -1,
    /**
     * 错误描述
     * 没有作用,只是为了定位错误方便
     */
    var msg: String = ""
)
