/*
 * Holds process-wide mutable values in one singleton object, readable and writable from any code.
 */
package com.dalterio.utils

import java.util.ArrayList
import java.util.HashMap

object GlobalCache {
    var valueMap: MutableMap<String, String> = HashMap()
    var stringList: MutableList<String> = ArrayList()
    var retryCount: Int = 0
    var lastUpdateTime: Long = 0L
    private var lastSyncTime = 0L
}
