/*
 * Serializes any object to a JSON string through fastjson's JSON.toJSONString.
 */
package com.dalterio.utils.ext

import com.alibaba.fastjson.JSON

fun Any.toJsonString():String {
    return JSON.toJSONString(this)
}
