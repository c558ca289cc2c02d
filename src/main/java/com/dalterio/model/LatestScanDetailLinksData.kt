/*
 * Pairs an href with a name; both are nullable but start as empty strings.
 */
package com.dalterio.model

data class LatestScanDetailLinksData(
                          var href: String? = "",
                          var name: String? = "")
