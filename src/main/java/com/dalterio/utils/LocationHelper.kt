/*
 * Requests one location fix from the AMap SDK. requestLocation builds a new client for each call
 * and sets up a one-shot, high-accuracy request with the cache off. The result goes through
 * onLocationResult, which shuts the client down before passing the fix to the caller's callback.
 */
package com.dalterio.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.dalterio.MyApplication

object LocationHelper {
    private fun onLocationResult(
        aMapLocationClient: AMapLocationClient,
        callback: (AMapLocation) -> Unit,
        aMapLocation: AMapLocation?
    ) {
        // The client is stopped and released before the callback runs, so each request reports at
        // most one fix and leaves nothing behind.
        aMapLocationClient.stopLocation()
        aMapLocationClient.onDestroy()
        // A null location throws NullPointerException here, after the client has been released, so
        // the callback does not run.
        callback(aMapLocation!!)
    }

    fun requestLocation(callback: (AMapLocation) -> Unit) {
        MyApplication.apply {
            // Both privacy calls run before the client is built, because the AMap SDK requires
            // privacy consent before a client can be created.
            AMapLocationClient.updatePrivacyAgree(context, true)
            AMapLocationClient.updatePrivacyShow(context, true, true)
            val locationClient = AMapLocationClient(context)
            val clientOption = AMapLocationClientOption().apply {
                locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                isOnceLocation = true
                setOnceLocationLatest(true)
                // The value is in milliseconds, so the network request times out after 10 seconds.
                httpTimeOut = 10000L
                isLocationCacheEnable = false
            }
            locationClient.setLocationListener {
                onLocationResult(locationClient, callback, it)
            }
            locationClient.setLocationOption(clientOption)
            locationClient.stopLocation()
            locationClient.startLocation()
        }
    }
}
