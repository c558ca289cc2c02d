/*
 * Logs a throwable at error level, with its stack trace, through one shared instance; when the
 * message is null, toString is logged instead.
 */
package com.dalterio.utils

import android.util.Log

class CrashHandler private constructor() {
    companion object {
        private const val TAG = "CrashHandler"
        private val instance = CrashHandler()

        @JvmStatic
        fun getInstance() = instance
    }

    fun handleCrash(e: Throwable) {
        Log.e(TAG, e.message ?: e.toString(), e)
    }
}
