package com.dalterio.utils

object StringUtil {

    /**
     * XML node name to field name: "user_name" and "user-name" become "userName".
     */
    fun toCamel(name: String): String {
        val parts = name.split('_', '-').filter { it.isNotEmpty() }
        return parts.mapIndexed { i, part -> if (i == 0) part else part.replaceFirstChar { it.uppercaseChar() } }
            .joinToString("")
    }
}
