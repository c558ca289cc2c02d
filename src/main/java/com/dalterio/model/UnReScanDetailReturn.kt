/*
 * Holds two string results of a scan detail reply, both defaulting to empty.
 */
package com.dalterio.model

data class UnReScanDetailReturn(
    //原图地址
    var result: String = "",
    //脱敏图地址
    var data: String = "")
