/*
 * Carries a scan's id and name, both empty by default.
 */
package com.dalterio.model

data class EventParam(var scanId: String = "", var scanName: String = "")
