/*
 * Holds one scan's job, parent and scan identifiers, its name and its status, plus an optional set
 * of links.
 */
package com.dalterio.model

/**
 * Each string field is nullable but defaults to empty, while _links alone defaults to null.
 */
data class LatestScanDetailReturn(var jobId: String? = "",
                                       var parentId: String? = "",
                                       var scanId: String? = "",
                                       var scanName: String? = "",
                                       var status: String? = "",
                                       var _links : ScanDetailLinks? = null
)
