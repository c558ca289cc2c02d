/*
 * Wraps one non-null url string, which defaults to empty.
 */
package com.dalterio.model

data class SetPreservationParam (
        var url: String = ""
)
