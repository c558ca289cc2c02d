/*
 * Scan identifiers, name and status default to empty strings, while links default to null.
 */
package com.dalterio.model

data class ScanDetailReturn(
    var jobId: String? = "",
    var parentId: String? = "",
    var scanId: String? = "",
    var scanName: String? = "",
    var status: String? = "",
    var _links: ScanDetailLinks? = null
)
