package com.dalterio

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import com.dalterio.utils.BoxStoreHolder
import com.dalterio.utils.CrashHandler

class MyApplication : Application() {

    companion object {
        /**
         * The application context, set in onCreate; broadcasts and location requests go through it.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context

        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        context = applicationContext
        try {
            BoxStoreHolder.init(this)
        } catch (e: LinkageError) {
            // The store's native library is missing on this host; the app still starts without it.
            CrashHandler.getInstance().handleCrash(e)
        }
    }
}
