/*
 * Pairs a non-null key and data string, both empty by default.
 */
package com.dalterio.model

data class SetSaveParam (
        var key: String = "",
        var data: String = ""
)
