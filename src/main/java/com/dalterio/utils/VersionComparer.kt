package com.dalterio.utils

import java.util.regex.Pattern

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
            // Each run of digits is one component, so "3.1.10" gives 3, 1 and 10, compared as
            // whole numbers of any length.
            val pattern = Pattern.compile("\\D+")
            val myVersion1 = pattern.split(version1.trim()).filter { it.isNotEmpty() }
            val myVersion2 = pattern.split(version2.trim()).filter { it.isNotEmpty() }
            // A missing component counts as zero. For "3.1" against "3.1.0" the result is 0.
            for (i in 0 until maxOf(myVersion1.size, myVersion2.size)) {
                val part1 = (myVersion1.getOrNull(i) ?: "0").toBigInteger()
                val part2 = (myVersion2.getOrNull(i) ?: "0").toBigInteger()
                if (part1 < part2) {
                    return -1
                } else if (part1 > part2) {
                    return 1
                }
            }
        }
        return 0
    }
}
