/*
 * Robolectric tests of UploadActivity, which lists saved ComputeOperationLog rows grouped by task
 * name and lets the user select, upload and delete them. Before each test the store is emptied and
 * four logs are saved, each with a zip in the cache directory except one. The screen is then
 * launched and polled until rows show. The helpers lay the screen out by hand and look rows up by
 * their station text, so each assertion sees the views as currently bound. The upload tests also
 * set the reported Wi-Fi state, and the real upload uses StandIns.oss.
 */
package com.dalterio.activity

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.alibaba.fastjson.JSON
import com.dalterio.AppTests
import com.dalterio.R
import com.dalterio.model.ComputeOperationLog
import com.dalterio.model.StartComputeSubParam
import com.dalterio.utils.helper.ComputeOperationLogDao
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import standin.StandIns

@RunWith(RobolectricTestRunner::class)
class UploadActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Task A: 1, 2 (uploaded, 1,100,000 bytes); task B: 3 (1 MiB); task C: 4, whose file is missing. */
    private lateinit var logs: List<ComputeOperationLog>

    @Before
    fun store() {
        // Skips the test where the store cannot load, before anything touches it.
        AppTests.assumeStore()
        // Emptying the store first keeps logs left by other tests, which share it, off the screen.
        ComputeOperationLogDao.getAll().forEach { ComputeOperationLogDao.remove(it.id) }
        // Order 4 gets no file, and showsLogsGroupedByTask expects that log to be gone from both
        // the store and the screen after launch.
        logs = listOf(log("任务A", 1), log("任务A", 2, true, size = 1_100_000), log("任务B", 3, size = 1_048_576), log("任务C", 4, file = false))
    }

    /**
     * Writes size bytes counting up and wrapping at 256 to cacheDir/order.zip and builds upload
     * parameters with fileUrl scans/order.zip. It saves the log dated order days after the epoch,
     * so order 2 gets a createTime of 172,800,000 ms.
     */
    private fun log(task: String, order: Long, uploaded: Boolean = false, file: Boolean = true, size: Int = 200 * 1024): ComputeOperationLog {
        val local = File(app.cacheDir, "$order.zip")
        if (file) local.writeBytes(ByteArray(size) { it.toByte() })
        val param = StartComputeSubParam(order, "scans/$order.zip", arrayListOf(1), "t$order", "u1")
        return ComputeOperationLog(taskName = task, taskId = "t$order", testerId = "u1", actualOrder = order,
            localFile = local.path, isUploadSuccess = uploaded, param = JSON.toJSONString(param), createTime = 86_400_000L * order,
            apiUrl = System.getProperty("dalterio.ossEndpoint") + "/upload-record").also { ComputeOperationLogDao.save(it) }
    }

    /**
     * Rows are filled asynchronously, so launch keeps idling the main looper until at least one
     * shown row exists, failing after await's default 20 s.
     */
    private fun launch(): UploadActivity = Robolectric.buildActivity(UploadActivity::class.java).setup().get()
        .also { a -> AppTests.await<Any> { a.rows().takeIf { it.isNotEmpty() } } }

    /** Lays the screen out as it stands, without running queued work. */
    private fun UploadActivity.layout() = window.decorView.run {
        // A fixed 320 by 2000 px layout makes the RecyclerViews bind and place their children, so
        // headers and rows can be read without drawing.
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 2000)
    }

    private fun RecyclerView.children() = (0 until childCount).map { getChildAt(it) }

    /**
     * Lays the screen out first so the children reflect the latest adapter state, then keys each
     * group header by its title text.
     */
    private fun UploadActivity.headers() = also { layout() }.findViewById<RecyclerView>(R.id.recycler_view).children()
        .associateBy { it.findViewById<TextView>(R.id.tv_title).text.toString() }

    /** Each shown log row by its station text. */
    private fun UploadActivity.rows() = headers().values.flatMap { it.findViewById<RecyclerView>(R.id.rv_sub).children() }
        .filter { it.isShown }.associateBy { it.findViewById<TextView>(R.id.tv_name).text.toString() }

    /**
     * Returns the resource id the ImageView's drawable was created from, which is how the
     * selection, status and arrow icons are compared.
     */
    private fun View.icon(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun UploadActivity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Selects rows by clicking each one's checkbox; a row that is collapsed or absent is not in
     * rows(), so the !! throws.
     */
    private fun UploadActivity.select(vararg orders: Long) = orders.forEach { rows()["$it"]!!.findViewById<View>(R.id.iv_cb).performClick() }

    /**
     * Presses the positive button of the newest AlertDialog, which is how the delete and re-upload
     * confirmations are accepted.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /**
     * Replaces the active network's capabilities with ones that either have or lack the Wi-Fi
     * transport; with it off, a re-upload is expected to offer the Wi-Fi settings.
     */
    private fun wifi(on: Boolean) {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        if (on) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /**
     * Waits until the newest toast is exactly text, so an earlier toast with different text does
     * not end the wait.
     */
    private fun toast(text: String) = AppTests.await { ShadowToast.getTextOfLatestToast()?.takeIf { it == text } }

    /**
     * Finds the stored log by order; this is null once that log has been deleted.
     */
    private fun stored(order: Long) = ComputeOperationLogDao.getAll().find { it.actualOrder == order }

    @Test
    fun showsLogsGroupedByTask() {
        val a = launch()
        val rows = a.rows()
        assertEquals(setOf("任务A", "任务B"), a.headers().keys)
        assertEquals(setOf("1", "2", "3"), rows.keys)
        assertEquals(null, stored(4))
        // Row 1's date is its createTime of 86,400,000 ms formatted in the default time zone.
        val date = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(java.util.Date(86_400_000L))
        // The status is the file size in MiB to two places: 204,800 / 1,048,576 = 0.195, shown as
        // 0.20.
        assertEquals(listOf(date, "0.20"), listOf(rows["1"]!!.text(R.id.tv_date), rows["1"]!!.text(R.id.tv_status)))
        // 1,100,000 / 1,048,576 = 1.049 shows as 1.05, and exactly 1,048,576 bytes shows as 1.00.
        assertEquals(listOf("1.05", "1.00"), listOf(rows["2"]!!.text(R.id.tv_status), rows["3"]!!.text(R.id.tv_status)))
        // Only order 2 has isUploadSuccess set, and it alone gets the finish icon.
        assertEquals(R.mipmap.ic_status_finish, rows["2"]!!.icon(R.id.upload_img))
        assertEquals(R.mipmap.ic_status_normal, rows["3"]!!.icon(R.id.upload_img))
    }

    @Test
    fun groupCollapsesAndExpands() {
        val a = launch()
        // Clicking task A's header hides rows 1 and 2 and swaps the arrow icon, and rows() drops
        // them because it keeps only shown views; a second click brings them back.
        a.headers()["任务A"]!!.findViewById<View>(R.id.ll_header).performClick()
        assertEquals(setOf("3"), a.rows().keys)
        assertEquals(R.mipmap.ic_arrow3, a.headers()["任务A"]!!.icon(R.id.iv_arrow))
        a.headers()["任务A"]!!.findViewById<View>(R.id.ll_header).performClick()
        assertEquals(setOf("1", "2", "3"), a.rows().keys)
    }

    @Test
    fun selectsOneOrAllNotUploaded() {
        val a = launch()
        a.select(3)
        assertEquals(R.drawable.ic_select_able, a.rows()["3"]!!.icon(R.id.iv_cb))
        assertEquals(R.drawable.ic_select_normal, a.rows()["1"]!!.icon(R.id.iv_cb))
        // Select all takes only the logs not yet uploaded, which are 1 and 3 but not 2, and keeps
        // 3 selected.
        a.click(R.id.select_all_button)
        assertEquals(listOf(1L, 3L), getAdapterOf(a).selectList.map { it.actualOrder }.sorted())
        assertEquals(R.drawable.ic_select_able, a.rows()["1"]!!.icon(R.id.iv_cb))
        // select_all_icon lies outside the list, so it is looked up from the content root.
        assertEquals(R.drawable.ic_select_able, a.findViewById<View>(android.R.id.content).icon(R.id.select_all_icon))
    }

    @Test
    fun uploadWithNothingSelectedIsRefused() {
        launch().click(R.id.upload_button)
        toast("未选中需要上传的数据")
    }

    @Test
    fun uploadOfAnUploadedLogAsksFirstThenOffersWifiSettings() {
        // Wi-Fi is reported off before launch, so after confirming, the screen offers the Wi-Fi
        // settings instead of uploading.
        wifi(false)
        val a = launch()
        a.select(2)
        a.click(R.id.upload_button)
        // Selecting the already uploaded log 2 makes the screen ask before it uploads again.
        AppTests.await { ShadowDialog.getLatestDialog() }
        assertEquals("您所选择的上传点云中包含已上传的点云,是否确定重复上传?", message())
        confirm()
        // After the confirmation a MaterialDialog appears; its positive button opens the system
        // Wi-Fi settings, and the screen is left not uploading.
        AppTests.await { ShadowDialog.getLatestDialog() as? MaterialDialog }.getActionButton(WhichButton.POSITIVE).performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(a).nextStartedActivity.action)
        assertFalse(UploadActivity.isUploadingOf(a))
    }

    @Test
    fun uploadSendsFileWithProgressPostsRecordAndStoresIt() {
        StandIns.oss.start()
        wifi(true)
        val a = launch()
        a.select(1)
        a.click(R.id.upload_button)
        val log = getUploadListOf(a).first { it.actualOrder == 1L }
        val deadline = System.currentTimeMillis() + 20_000
        // Main-looper tasks run one at a time so the progress can be caught between 1 and 99,
        // while the row shows its bar and the uploading icon; a full idle could run past that
        // window.
        while (log.uploadProgress !in 1..99 && System.currentTimeMillis() < deadline) shadowOf(Looper.getMainLooper()).runOneTask()
        val row = a.rows()["1"]!!
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.number_progress_bar).visibility)
        assertEquals(R.mipmap.ic_status_uploading, row.icon(R.id.upload_img))
        // The stored log turning isUploadSuccess is the sign that the upload finished.
        AppTests.await { stored(1)?.takeIf { it.isUploadSuccess } }
        assertEquals(R.mipmap.ic_status_finish, a.rows()["1"]!!.icon(R.id.upload_img))
        // The object is stored under the log's fileUrl with a dalterio prefix, and its bytes must
        // equal the local file.
        assertTrue(File(log.localFile).readBytes().contentEquals(StandIns.oss.objects["dalterio/scans/1.zip"]))
        // The upload record arrives separately from the file, so it is polled for by fileUrl
        // instead of being read at once.
        val record = AppTests.await { StandIns.oss.records.lastOrNull()?.takeIf { it.getString("fileUrl") == "scans/1.zip" } }
        assertEquals(listOf(1L, "t1", "u1"), listOf(record.getLong("actualOrder"), record.getString("taskId"), record.getString("userId")))
    }

    @Test
    fun missingFileIsMarkedAndNamed() {
        wifi(true)
        val a = launch()
        a.select(3)
        // The file is deleted after the screen has loaded, so its absence is only found at upload
        // time.
        File(logs[2].localFile).delete()
        a.click(R.id.upload_button)
        toast("测站3 云点文件不存在，路径${logs[2].localFile}")
        // An absent file sets uploadProgress to -2, and the row's size text is left empty.
        assertEquals(-2, getUploadListOf(a).first { it.actualOrder == 3L }.uploadProgress)
        assertEquals("", a.rows()["3"]!!.text(R.id.tv_status))
    }

    @Test
    fun deleteRemovesChosenLogsAndFiles() {
        val a = launch()
        // Orders 1 and 3 are chosen, so 2 must survive with its file kept.
        a.select(1, 3)
        a.click(R.id.delete_button)
        confirm()
        toast("删除完成")
        // The start toast is checked after the finish toast, because toast() only waits on the
        // newest one.
        assertTrue(ShadowToast.showedToast("开始删除"))
        assertEquals(listOf(2L), ComputeOperationLogDao.getAll().map { it.actualOrder })
        assertFalse(File(logs[0].localFile).exists() || File(logs[2].localFile).exists())
        assertEquals(setOf("2"), a.rows().keys)
    }

    @Test
    fun emptyDeleteAndBusyScreenAreRefused() {
        val a = launch()
        a.click(R.id.delete_button)
        confirm()
        toast("未选中需要删除的数据")
        a.select(1)
        // Marks the screen busy. While it is, the upload button, the delete button and a row
        // delete are each refused with a wait message, and no log is removed.
        setUploadingOf(a, true)
        a.click(R.id.upload_button)
        toast("请等待上传任务完成后再重试")
        a.click(R.id.delete_button)
        confirm()
        toast("请等待任务完成后再重试")
        // The reset keeps the identical toast shown by the delete button from satisfying the next
        // wait.
        ShadowToast.reset()
        a.onSubItemDelete(listOf(logs[0]))
        confirm()
        toast("请等待任务完成后再重试")
        assertEquals(listOf(1L, 2L, 3L), ComputeOperationLogDao.getAll().map { it.actualOrder }.sorted())
    }

    @Test
    fun swipeLeftThenDeleteRemovesThatLog() {
        val a = launch()
        // Task B holds only order 3, so child 0 of its list is that row.
        val list = a.headers()["任务B"]!!.findViewById<RecyclerView>(R.id.rv_sub)
        val y = list.getChildAt(0).let { (it.top + it.bottom) / 2f }
        fun touch(action: Int, x: Float) = list.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
        val canvas = Canvas(Bitmap.createBitmap(list.width, list.height, Bitmap.Config.ARGB_8888))
        // A drag from x 300 to x 20 swipes the row left; the draw calls render the list in its
        // swiped state before and after the release.
        touch(MotionEvent.ACTION_DOWN, 300f)
        touch(MotionEvent.ACTION_MOVE, 20f)
        touch(MotionEvent.ACTION_MOVE, 20f)
        list.draw(canvas)
        touch(MotionEvent.ACTION_UP, 20f)
        list.draw(canvas)
        // A tap 100 px from the right edge lands on the revealed delete action, which asks before
        // deleting.
        touch(MotionEvent.ACTION_DOWN, list.width - 100f)
        touch(MotionEvent.ACTION_UP, list.width - 100f)
        assertEquals("是否删除点云文件？", message())
        confirm()
        // Deletion finishes asynchronously, so the test waits for row 3 to leave the list before
        // checking the store and the file.
        AppTests.await { a.rows().keys.takeIf { "3" !in it } }
        assertEquals(listOf(1L, 2L), ComputeOperationLogDao.getAll().map { it.actualOrder }.sorted())
        assertFalse(File(logs[2].localFile).exists())
    }
}
