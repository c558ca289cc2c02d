/*
 * Pairs two strings from a scan start reply, both defaulting to empty.
 */
package com.dalterio.model

data class UnReStartScanReturn(
    //taskId
    var result: String = "",
    //coinId
    var data: String = "")
