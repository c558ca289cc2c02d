/*
 * Holds eight optional link entries for one scan, each keyed by an action or relation name and
 * null until assigned.
 */
package com.dalterio.model

/**
 * Every property defaults to null, so an instance can be built with no arguments and filled field
 * by field.
 */
data class LatestScanDetailLinks(
        var abort: ScanDetailLinksData? = null,
        var annotations: ScanDetailLinksData? = null,
        var enclosure: ScanDetailLinksData? = null,
        var pause: ScanDetailLinksData? = null,
        var related: ScanDetailLinksData? = null,
        var resume: ScanDetailLinksData? = null,
        var self: ScanDetailLinksData? = null,
        var settings: ScanDetailLinksData? = null
)
