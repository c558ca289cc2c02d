/*
 * Wraps one img string defaulting to empty, nested as the data field of UploadZipReturn.
 */
package com.dalterio.model

data class UploadZipDataReturn(
    var img: String = ""
)
