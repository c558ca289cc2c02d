/*
 * Clicks the launcher screen's button b with a zip placed under AppPaths.zipDir. StandIns.capi
 * must then receive the file's bytes as its latest upload, followed by a notice whose shangchuang
 * field is the address that upload is served at.
 */
package com.dalterio.activity

import android.view.View
import com.dalterio.AppTests
import com.dalterio.R
import com.dalterio.utils.AppPaths
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class TestActivityButtonsTest {
    @Test
    fun sampleUploadThenNoticeReachCapi() {
        StandIns.capi.start()
        val zip = File(AppPaths.zipDir, "11.4 窗洞口尺寸测试_1栋1层101房任务(抹灰阶段)#17814043419222016_1_0.zip")
        zip.parentFile!!.mkdirs()
        zip.writeText("cloud")
        // The notice count before the click is the index the new notice must appear at, so notices
        // from earlier tests are ignored.
        val notices = StandIns.capi.notices.size
        AppTests.launch().findViewById<View>(R.id.b).performClick()
        val notice = AppTests.await { StandIns.capi.notices.getOrNull(notices) }
        val upload = StandIns.capi.uploads.last()
        assertArrayEquals("cloud".toByteArray(), upload.bytes)
        // The served path uses the index of the last upload, so a zip uploaded as the third file
        // is expected under files/2/ followed by the zip's name.
        val served = "http://${System.getProperty("dalterio.capi")}/files/${StandIns.capi.uploads.size - 1}/${zip.name}"
        assertEquals(served, notice["shangchuang"])
    }
}
