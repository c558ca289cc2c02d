/*
 * Declares a file-private log tag string for this package.
 */
package com.dalterio.controller

private const val TAG = "SwipeController"
