/*
 * Pairs a code (default -1) and a message with an optional AppVersionModel payload, which defaults
 * to null.
 */
package com.dalterio.model

data class BaseModel(var code:Long  = -1,var message:String? ="",var data: AppVersionModel? = null)
