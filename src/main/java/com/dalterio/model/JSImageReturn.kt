/*
 * Pairs two required strings, base64Str and fileExt, with no defaults.
 */
package com.dalterio.model

data class JSImageReturn(
    var base64Str: String,
    var fileExt: String
)
