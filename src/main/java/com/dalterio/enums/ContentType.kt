/*
 * Pairs each content kind with its full MIME type string; every value adds a charset=utf-8
 * parameter after the base type.
 */
package com.dalterio.enums

enum class ContentType(val mimeType: String) {
    APPLICATION_JSON("application/json;charset=utf-8"),
    APPLICATION_VND_API_JSON("application/vnd.api+json;charset=utf-8"),
    TEXT_HTML("text/html;charset=utf-8"),
    APPLICATION_X_WWW_FORM_URLENCODED("application/x-www-form-urlencoded;charset=utf-8"),
    MULTIPART_FORM_DATA("multipart/form-data;charset=utf-8");
}
