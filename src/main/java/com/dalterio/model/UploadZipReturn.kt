/*
 * Holds a zip upload reply's code, message and optional nested img payload.
 */
package com.dalterio.model

/**
 * Data stays null and code stays -1 unless set.
 */
data class UploadZipReturn(
    /**
     * 返回码
     * 没有作用,只是为了定位错误方便
     */
    var code: Int = -1,
    /**
     * 错误描述
     * 没有作用,只是为了定位错误方便
     */
    var msg: String = "",
    var data: UploadZipDataReturn? = null
)
