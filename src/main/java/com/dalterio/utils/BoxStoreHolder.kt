/*
 * Holds one process-wide ObjectBox store; init must run before boxStore is read, because the
 * lateinit property throws until then.
 */
package com.dalterio.utils

import android.content.Context
import com.dalterio.model.MyObjectBox
import io.objectbox.BoxStore

object BoxStoreHolder {
    lateinit var boxStore: BoxStore
    fun init(context: Context) {
        // Initialize ObjectBox
        boxStore = MyObjectBox.builder()
            .androidContext(context.applicationContext) // Use application context
            .build()
    }
}
