/*
 * Severity levels that the private log function in Logger.kt maps onto android.util.Log calls.
 */
package com.dalterio.utils.ext

internal enum class LogLevel {
    V, D, I, W, E
}
