/*
 * Groups an address with coordinates; positional calls must pass longitude before latitude.
 */
package com.dalterio.model

data class JSLocationReturn(
    var address: String,
    var longitude: Double,
    var latitude: Double
)
