package com.dalterio.utils

/**
 * Work to run once the user comes back from a screen opened for a result.
 */
interface PostJob {
    fun postJob()
}
