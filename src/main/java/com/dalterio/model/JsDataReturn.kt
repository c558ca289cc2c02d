/*
 * Only code is required; data (any type), msg and key default to null.
 */
package com.dalterio.model

data class JsDataReturn(
    var code: Int,
    var data: Any? = null,
    var msg: String? = null,
    var key: String? =null
)
