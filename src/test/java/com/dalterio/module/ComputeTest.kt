/*
 * Runs the whole startCompute chain from the launcher page's JsApi against the StandIns services,
 * one test per path. The paths are a new hotspot scan, reuse of the last scan, nuc, BLK, upload to
 * OSS, and two failures. compute builds the page's parameters and answers the Wi-Fi request with a
 * connected network named after the scanner. It then waits for the hide-loading broadcast, keeps
 * the page's answer and polls getresults until scanning ends. stored checks the saved log and its
 * file, and that the success was both broadcast and notified.
 */
package com.dalterio.module

import android.app.Notification
import android.app.NotificationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import com.alibaba.fastjson.JSONObject
import com.dalterio.AppTests
import com.dalterio.AppTests.await
import com.dalterio.AppTests.awaitAnswer
import com.dalterio.AppTests.jsApi
import com.dalterio.AppTests.lastAnswer
import com.dalterio.activity.TestActivity
import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.AppPaths
import com.dalterio.utils.ScanNetworkUtils
import com.dalterio.utils.helper.ComputeOperationLogDao
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkInfo
import standin.StandIns

/** startCompute called by the page of the launcher screen, each scanning path against the stand-ins. */
@RunWith(RobolectricTestRunner::class)
class ComputeTest {
    private lateinit var screen: TestActivity
    private val app get() = RuntimeEnvironment.getApplication()

    /** A task of its own for each test: the store lives as long as the JVM. */
    private val order = System.nanoTime()

    /** What the page was answered when the chain ended, if anything. */
    private var answer: JSONObject? = null

    @Before
    fun setUp() {
        AppTests.assumeStore()
        StandIns.startAll()
        screen = AppTests.launch()
    }

    /** Starts a compute as the page does, joins the phone to the scanner's Wi-Fi and waits for the chain's end. */
    private fun compute(vararg extra: Pair<String, Any>) {
        // The extra pairs come last, so they add keys or override earlier ones; for example, scan
        // to true asks for reuse of the last scan.
        val param = mapOf(
            "name" to "Room", "taskId" to "T$order", "actualOrder" to order, "testerId" to "u1", "type" to 1,
            "splitNum" to 2, "wifiName" to "LLS_1", "wifiPassword" to "12345678",
            "apiUrl" to "http://127.0.0.1:18083/upload-record", "params" to mapOf(
                "actualOrder" to order, "fileUrl" to "scans/$order.zip", "measureModes" to listOf(1), "taskId" to "T$order", "userId" to "u1"
            )
        ) + extra
        screen.jsApi().startCompute(JSONObject(param).toJSONString())
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Waits until the compute registers its network callback, then answers it as if the phone
        // had joined the network.
        val request = await { connectivity.networkCallbacks.firstOrNull() }
        val network = ShadowNetwork.newInstance(7)
        val info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
        // The extra info is set to the requested wifiName, LLS_1.
        shadowOf(info).setExtraInfo("LLS_1")
        connectivity.addNetwork(network, info)
        request.onAvailable(network)
        // The hide-loading broadcast marks the end of the chain, whether it succeeded or failed;
        // the 30 s allows for the scan and the download.
        await(30_000) { sent(AppPaths.hideLoadingAction) }
        // Idling first lets the final page callback land before it is kept in answer.
        shadowOf(Looper.getMainLooper()).idle()
        answer = screen.lastAnswer()
        // Keeps calling getresults until the state reports scanning false, so no compute is left
        // running when the test ends.
        await {
            screen.jsApi().getresults("{}")
            screen.awaitAnswer("getresults").getJSONObject("data").getJSONObject("data").takeIf { !it.getBooleanValue("scanning") }
        }
    }

    /**
     * runCatching and getOrDefault turn a failing broadcast lookup into false, and takeIf turns
     * false into null, so await can poll on it and callers compare with == true.
     */
    private fun sent(action: String, msg: String? = null) = runCatching {
        shadowOf(app).broadcastIntents.any { it.action == action && (msg == null || it.getStringExtra(AppPaths.msgKey) == msg) }
    }.getOrDefault(false).takeIf { it }

    private fun notified(title: String) = shadowOf(app.getSystemService(NotificationManager::class.java))
        .allNotifications.any { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** The log found again by task name, order and split, with its file under zipDir and the success told. */
    private fun stored(ext: String = "zip", done: String = "扫描完成"): ComputeOperationLog {
        val log = ComputeOperationLogDao.findOne("Room", order, 2)!!
        // The split number is splitNum, and the file name joins taskId, order, 1 and the split, so
        // order 5 gives T5_5_1_2.zip.
        assertEquals(File(AppPaths.zipDir, "T${order}_${order}_1_2.$ext").absolutePath, log.localFile)
        assertTrue(sent(AppPaths.showSuccessTotalAction, done) == true && notified(done))
        return log
    }

    @Test
    fun hotspotNewScan() {
        compute()
        val log = stored()
        val job = StandIns.scanner.jobs.last()
        // The saved file must match the zip of the scanner's newest job byte for byte, and the
        // job's download path and the scanner's model are copied into the log.
        assertArrayEquals(job.zip, File(log.localFile).readBytes())
        assertEquals(job.downloadPath, log.deviceFile)
        assertEquals(StandIns.scanner.model, log.model)
    }

    @Test
    fun hotspotReuseOfTheLastScan() {
        // A scan started directly beforehand gives the reuse path a job to pick; the job count
        // must stay the same afterwards, showing no new scan ran.
        val earlier = runBlocking { ScanNetworkUtils.startScan("127.0.0.1") }!!
        val jobs = StandIns.scanner.jobs.size
        compute("scan" to true)
        assertArrayEquals(StandIns.scanner.jobs.last { it.jobId == earlier.jobId }.zip, File(stored().localFile).readBytes())
        assertEquals(jobs, StandIns.scanner.jobs.size)
    }

    @Test
    fun nucScan() {
        // A unReToken routes the compute through StandIns.nuc, which must receive it as
        // licenseCode for this task.
        compute("unReToken" to "LIC-1")
        val log = stored()
        assertEquals("LIC-1", StandIns.nuc.scans.last { it.getString("taskId") == "T$order" }.getString("licenseCode"))
        assertArrayEquals(StandIns.nuc.tasks["T$order"]!!.zip, File(log.localFile).readBytes())
        assertEquals("U360", log.model)
    }

    @Test
    fun blkScan() {
        compute("isBLK" to true)
        // The BLK path saves a csv, whose text must equal one of the values in blkScans.
        assertTrue(File(stored("csv").localFile).readText() in blkScans.values)
    }

    @Test
    fun uploadReachesOssAndTheRecord() {
        compute("upload" to true)
        // With upload set, the success message reports the upload rather than the scan.
        val log = stored(done = "上传完成")
        assertTrue(log.isUploadSuccess)
        assertArrayEquals(File(log.localFile).readBytes(), StandIns.oss.objects["dalterio/scans/$order.zip"])
        await { StandIns.oss.records.firstOrNull { it.getString("fileUrl") == "scans/$order.zip" } }
    }

    @Test
    fun reuseWithNoEarlierScan() {
        // With no earlier jobs, reuse has nothing to download, so the failure message is the
        // page's answer and is also broadcast and notified.
        StandIns.scanner.jobs.clear()
        compute("scan" to true)
        val message = "下载地址不存在，请重新扫描"
        assertEquals(message, answer!!.getJSONObject("data").getString("msg"))
        assertTrue(notified(message) && sent(AppPaths.showFailTotalAction, message) == true)
    }

    @Test
    fun scannerApiNotAnswering() {
        // The scanner is restarted in finally, so later tests in the same JVM still find it even
        // if compute fails.
        StandIns.scanner.stop()
        try {
            compute()
        } finally {
            StandIns.scanner.start()
        }
        assertTrue(sent(AppPaths.showFailTotalAction, "从设备获取对象失败") == true)
    }
}
