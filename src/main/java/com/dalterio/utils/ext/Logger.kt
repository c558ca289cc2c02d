/*
 * Top-level logging helpers: each debug, error, info, verbose and warn overload, plain or as a
 * String extension, turns its message into text and hands it to the private log. That function
 * writes to android.util.Log only while enabled is true.
 */
package com.dalterio.utils.ext

import android.util.Log

const val DEFAULT_TAG = "ktx"
/**
 * Off by default, so nothing is written until a caller sets it to true; it is global state shared
 * by every helper.
 */
var enabled: Boolean = false
var showCaller: Boolean = true

private fun log(level: LogLevel, tag: String, msg: String) {
    if (!enabled) return
    val message = StringBuilder()
    message.append(tag)
    if (showCaller) {
        // Append the caller's method name and source position to the tag
        val caller = Thread.currentThread().stackTrace[5]
        message.append(" " + caller.methodName + "(" + caller.fileName + ":" + caller.lineNumber + ")")
    }
    when (level) {
        LogLevel.D -> Log.d(message.toString(), msg)
        LogLevel.W -> Log.w(message.toString(), msg)
        LogLevel.E -> Log.e(message.toString(), msg)
        LogLevel.I -> Log.i(message.toString(), msg)
        LogLevel.V -> Log.v(message.toString(), msg)
    }
}
fun debug(tag: String = DEFAULT_TAG, message: Any) =
    log(LogLevel.D, tag, message.toString())
fun String.debug(tag: String = DEFAULT_TAG) = log(LogLevel.D, tag, this)
fun error(tag: String = DEFAULT_TAG, message: Any) =
    log(LogLevel.E, tag, message.toString())
fun String.error(tag: String = DEFAULT_TAG) = log(LogLevel.E, tag, this)
fun info(tag: String = DEFAULT_TAG, message: Any) = log(LogLevel.I, tag, message.toString())
fun String.info(tag: String = DEFAULT_TAG) = log(LogLevel.I, tag, this)
fun verbose(tag: String = DEFAULT_TAG, message: Any) =
    log(LogLevel.V, tag, message.toString())
fun String.verbose(tag: String = DEFAULT_TAG) = log(LogLevel.V, tag, this)
fun warn(tag: String = DEFAULT_TAG, message: Any) = log(LogLevel.W, tag, message.toString())
fun String.warn(tag: String = DEFAULT_TAG) = log(LogLevel.W, tag, this)
