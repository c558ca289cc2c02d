/*
 * Two Robolectric checks of the app as it starts. The first confirms that the launcher is
 * TestActivity, that it loads the home URL with the JsApi bridge registered, and that
 * WXEntryActivity is exported. It then drives the status broadcasts and reads the loading dialog
 * and toasts they produce. The second saves a ComputeOperationLog and finds it again by task name,
 * order and number, and is skipped where the store cannot load.
 */
package com.dalterio

import android.content.ComponentName
import com.dalterio.AppTests.assumeStore
import com.dalterio.AppTests.jsApi
import com.dalterio.AppTests.page
import com.dalterio.activity.TestActivity
import com.dalterio.model.ComputeOperationLog
import com.dalterio.utils.BroadcastHelper
import com.dalterio.utils.helper.ComputeOperationLogDao
import com.dalterio.wxapi.WXEntryActivity
import com.mumu.dialog.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherShowsThePageWithTheBridgeAndStatus() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(TestActivity::class.java.name, launch.component!!.className)
        val activity = Robolectric.buildActivity(TestActivity::class.java, launch).setup().get()
        assertEquals(AppConstants.HOME_URL, activity.page().lastLoadedUrl)
        assertNotNull(activity.jsApi())
        assertTrue(app.packageManager.getActivityInfo(ComponentName(app, WXEntryActivity::class.java), 0).exported)

        BroadcastHelper.sendStatusMessage("扫描中")
        // The broadcasts are handled on the main looper, so each send is followed by idling it
        // before the dialog or toast is checked.
        ShadowLooper.idleMainLooper()
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(loading.isShowing)
        assertEquals("扫描中", loading.message)
        BroadcastHelper.sendHideLoading()
        ShadowLooper.idleMainLooper()
        assertFalse(loading.isShowing)
        BroadcastHelper.sendFailMessage("扫描失败")
        ShadowLooper.idleMainLooper()
        // Fail and success messages reach the toast with a cross or a tick put in front of the
        // sent text.
        assertEquals("✘ 扫描失败", ShadowToast.getTextOfLatestToast())
        BroadcastHelper.sendSuccessMessage("扫描完成")
        ShadowLooper.idleMainLooper()
        assertEquals("✔ 扫描完成", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun storeKeepsASavedLog() {
        assumeStore()
        val log = ComputeOperationLog(taskName = "store", actualOrder = 7, number = 1, localFile = "/a.zip")
        val id = ComputeOperationLogDao.save(log)
        assertEquals(id, ComputeOperationLogDao.findOne("store", 7, 1)!!.id)
        assertEquals("/a.zip", ComputeOperationLogDao.findOne("store", 7, 1)!!.localFile)
        // The record is removed again because the store is shared by every test in the JVM.
        ComputeOperationLogDao.remove(id)
    }
}
