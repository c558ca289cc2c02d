package com.dalterio.utils
object StringUtil { fun toCamel(s: String) = s }
