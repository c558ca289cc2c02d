package com.dalterio.module
fun beginScan(): String = "code-0;msg-x"
fun download(src: String, dst: String): String = "code-0;msg-ok"
