/*
 * Holds optional link entries for a scan, all null by default; `related` alone is untyped and
 * accepts any value.
 */
package com.dalterio.model

data class ScanDetailLinks(
    var abort: ScanDetailLinksData? = null,
    var annotations: ScanDetailLinksData? = null,
    var enclosure: ScanDetailLinksData? = null,
    var pause: ScanDetailLinksData? = null,
    var related: Any? = null,
    var resume: ScanDetailLinksData? = null,
    var self: ScanDetailLinksData? = null,
    var settings: ScanDetailLinksData? = null
)
