/*
 * Pairs a link target and name, both nullable but empty by default.
 */
package com.dalterio.model

data class ScanDetailLinksData(
    var href: String? = "",
    var name: String? = ""
)
