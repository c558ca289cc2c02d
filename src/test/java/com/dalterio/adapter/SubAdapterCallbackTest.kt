/*
 * Checks how SubAdapterCallback compares old and new log lists: items match by id, and contents
 * differ when a field such as uploadProgress changes.
 */
package com.dalterio.adapter

import com.dalterio.model.ComputeOperationLog
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubAdapterCallbackTest {
    @Test
    fun tellsChangedLogsApart() {
        val log = ComputeOperationLog(id = 1, taskName = "a", createTime = 5)
        // Index 0 differs only in uploadProgress, index 1 is identical, and ids 1 and 2 never
        // count as the same item.
        val callback = SubAdapterCallback(listOf(log, log.copy(id = 2)), listOf(log.copy(uploadProgress = 40), log.copy(id = 2)))
        assertTrue(callback.areItemsTheSame(0, 0))
        assertFalse(callback.areContentsTheSame(0, 0))
        assertTrue(callback.areContentsTheSame(1, 1))
        assertFalse(callback.areItemsTheSame(0, 1))
    }
}
