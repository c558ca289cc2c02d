package com.dalterio.utils

import java.io.File

object FileDeleter {
    fun deleteFileOrDirectory(file: File): Boolean = file.deleteRecursively()

    /**
     * Size of the file at path in megabytes, 0.0 when it is missing.
     */
    fun getFileSize(path: String): Double = File(path).length() / 1024.0 / 1024.0
}
