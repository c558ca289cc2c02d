/*
 * Holds one app version record; each nullable field defaults to an empty string.
 */
package com.dalterio.model

data class AppVersionModel(var id : String? = "", var version : String? = "",var uri:String? = "",var clientName:String? = "")
