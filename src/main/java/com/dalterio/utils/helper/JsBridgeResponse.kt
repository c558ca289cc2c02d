/*
 * Builds the JSON strings sent back over the JS bridge, each one a JsDataReturn wrapped in a
 * JsData tagged with the caller's type. Success replies use code 200, while errorResponse takes
 * its code from the errorCode field. The image and location helpers pass their payloads through
 * objectResponse into the data field.
 */
package com.dalterio.utils.helper

import com.amap.api.location.AMapLocation
import com.dalterio.model.JSImageReturn
import com.dalterio.model.JSLocationReturn
import com.dalterio.model.JsData
import com.dalterio.model.JsDataReturn
import com.dalterio.model.SetSaveParam
import com.dalterio.utils.ext.toJsonString

object JsBridgeResponse {

    private const val SUCCESS_CODE = 200

    private var errorCode = 0

    fun successResponse(type: String): String {
        return JsData(type, JsDataReturn(code = SUCCESS_CODE)).toJsonString()
    }

    fun errorResponse(type: String, msg: String): String {
        return JsData(type, JsDataReturn(code = errorCode, msg = msg)).toJsonString()
    }

    fun saveResponse(type: String, param: SetSaveParam): String {
        return JsData(type, JsDataReturn(code = SUCCESS_CODE, data = param.data, key = param.key)).toJsonString()
    }

    fun imageResponse(type: String, str: String, fileExt: String = "jpg"): String {
        return objectResponse(type, JSImageReturn(str, fileExt))
    }

    fun locationResponse(type: String, location: AMapLocation): String {
        // Street, street number and AOI name are joined with no separator, then city, district,
        // province and country follow, each after a comma.
        val address =
            "${location.street}${location.streetNum}${location.aoiName}," +
                    "${location.city}," +
                    "${location.district}," +
                    "${location.province}," +
                    "${location.country}"
        // The location payload is turned into a JSON string before it is handed over as data, so
        // the data field holds that string rather than a nested object.
        return objectResponse(
            type, JSLocationReturn(
                address,
                location.longitude, location.latitude
            ).toJsonString()
        )
    }

    fun codeResponse(type: String, code: Int): String {
        return JsData(type, JsDataReturn(code = code)).toJsonString()
    }

    fun keyResponse(type: String, key: String): String {
        return JsData(type, JsDataReturn(code = SUCCESS_CODE, key = key)).toJsonString()
    }

    fun objectResponse(type: String, data: Any): String {
        return JsData(type, JsDataReturn(code = SUCCESS_CODE, data = data)).toJsonString()
    }

    fun stringResponse(type: String, data: String): String {
        return JsData(type, JsDataReturn(code = SUCCESS_CODE, data = data)).toJsonString()
    }

}
