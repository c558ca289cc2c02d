/*
 * Data class grouping an order number, file URL, nullable mode list, task ID and user ID.
 */
package com.dalterio.model

data class FlsUploadRecordParam(
    var actualOrder: Long,
    var fileUrl: String,
    var measureModes: List<Int>?,
    var taskId: String,
    var userId: String
)
