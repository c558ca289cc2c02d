package com.dalterio.utils

import java.util.regex.Pattern
import kotlin.math.abs

object VersionComparer {
    /**
     *
     * Desc:比较版本
     * v1= 3.1.5 v2= 3.1.4
     *
     * @return Number
     *
     *  0，代表相等
     *
     *  1，代表大于
     *
     *  -1，代表小于
     *
     */
    fun compareVersions(version1: String?, version2: String?): Number {
        // If either version is null or empty, the result is 0.
        if (
            !version1.isNullOrEmpty() && !version2.isNullOrEmpty()
        ) {
            // Every non-digit is removed, so "3.1.5" becomes "315".
            val pattern = Pattern.compile("\\D")
            var myVersion1 = pattern.matcher(version1).replaceAll("")
            myVersion1 = myVersion1.trim()
            var myVersion2 = pattern.matcher(version2).replaceAll("")
            myVersion2 = myVersion2.trim()
            // The shorter digit string is right-padded with zeros. For "3.1" against "3.1.0", "31"
            // becomes "310", and the result is 0.
            val differLength = myVersion1.length - myVersion2.length
            val buffer = StringBuffer()
            for (i in 0 until abs(differLength)) {
                buffer.append("0")
            }
            if (differLength > 0) {
                buffer.insert(0, myVersion2)
                myVersion2 = buffer.toString()
            } else if (differLength < 0) {
                buffer.insert(0, myVersion1)
                myVersion1 = buffer.toString()
            }
            // Throws NumberFormatException if both strings had no digits or a padded value exceeds
            // Int range.
            if (myVersion1.toInt() < myVersion2.toInt()) {
                return -1
            } else if (myVersion1.toInt() > myVersion2.toInt()) {
                return 1
            }
        }
        return 0
    }
}
