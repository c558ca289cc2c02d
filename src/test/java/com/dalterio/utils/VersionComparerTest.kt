/*
 * Checks that compareVersions answers 1, -1 or 0. Parts compare as numbers, so 3.10.0 is greater
 * than 3.9.1. A missing part equals 0, and a null version compares equal here.
 */
package com.dalterio.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VersionComparerTest {
    @Test
    fun ordersVersions() {
        assertEquals(1, VersionComparer.compareVersions("3.1.5", "3.1.4"))
        assertEquals(-1, VersionComparer.compareVersions("1.3.1", "1.3.2"))
        assertEquals(0, VersionComparer.compareVersions("3.1", "3.1.0"))
        assertEquals(0, VersionComparer.compareVersions(null, "3.1.0"))
        assertEquals(1, VersionComparer.compareVersions("3.10.0", "3.9.1"))
        assertEquals(-1, VersionComparer.compareVersions("1.0.2024061512", "1.0.2024061513"))
    }
}
