/*
 * Holds one string whose empty default gives a no-argument constructor.
 */
package com.dalterio.model

data class GetModelReturn(
    var model: String = ""
)
