/*
 * Wraps a string-keyed map of scan detail records that keeps insertion order.
 */
package com.dalterio.model

/**
 * The map itself defaults to null, not to an empty map.
 */
data class LatestScanDetailListReturn(var _embedded : LinkedHashMap<String, LatestScanDetailReturn>? = null)
