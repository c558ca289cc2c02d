/*
 * Wraps one key string; its default allows construction without arguments.
 */
package com.dalterio.model

data class GetSaveParam(
    var key: String = ""
)
