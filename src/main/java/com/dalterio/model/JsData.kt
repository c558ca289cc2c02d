/*
 * Couples a key string with a required, non-null JsDataReturn payload.
 */
package com.dalterio.model

data class JsData(
    var key: String,
    var data: JsDataReturn
)
