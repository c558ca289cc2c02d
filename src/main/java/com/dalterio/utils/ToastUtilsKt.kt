/*
 * Extension functions that show an Android Toast from a Context, given either a string resource or
 * literal text; every variant ends in showToastTextDuration, which calls Toast.makeText and show.
 */
package com.dalterio.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun Context.showToastResIdDuration(@StringRes id:Int,duration: Int = Toast.LENGTH_SHORT) {
    showToastTextDuration(getString(id),duration)
}

fun Context.showToastTextDuration(content:String,duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this,content,duration).show()
}

/**
 * Unlike the Duration variants, whose default is LENGTH_SHORT, these shorthands always show the
 * toast for LENGTH_LONG.
 */
fun Context.showToastResId(@StringRes id:Int) = showToastResIdDuration(id,Toast.LENGTH_LONG)

fun Context.showToastText(content:String) = showToastTextDuration(content,Toast.LENGTH_LONG)

/**
 * The receiver is ignored and only the passed context is used, so these can be called from any
 * object.
 */
fun Any.showToastResIdOn(context: Context,@StringRes id:Int) {
    context.showToastResId(id)
}

fun Any.showToastTextOn(context: Context,content:String) {
    context.showToastText(content)
}

fun Any.showToastResIdDurationOn(context: Context,@StringRes id:Int,duration: Int = Toast.LENGTH_SHORT) {
    context.showToastResIdDuration(id,duration)
}

fun Any.showToastTextDurationOn(context: Context,content:String,duration: Int = Toast.LENGTH_SHORT) {
    context.showToastTextDuration(content,duration)
}
