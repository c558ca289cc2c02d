/*
 * Drives NotificationHelper against Robolectric's notification shadow in one test. It posts two
 * notifications and reads their title and text from the extras, then follows the first one's tap
 * intent to TestActivity. It also cancels a notification, opens the app's notification settings
 * from a launched activity, and flips the shadow's enabled switch to see areNotificationsEnabled
 * follow it.
 */
package com.dalterio.utils

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import com.dalterio.AppTests
import com.dalterio.activity.TestActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHelperTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric's shadow of the application's notification manager records every notification
     * posted and answers the enabled state.
     */
    private val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun postsOpensCancelsAndChecks() {
        NotificationHelper.showNotification(app, "扫描完成", "点云文件已保存")
        NotificationHelper.showNotification(app, "温馨提示", "该点云已通过有效性测试", 9992, false)
        // The first call passes no id, so its notification is found by title instead.
        val posted = manager.allNotifications.first { it.extras.getString("android.title") == "扫描完成" }
        assertEquals("点云文件已保存", posted.extras.getString("android.text"))
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(TestActivity::class.java.name, tap.component!!.className)
        assertEquals("该点云已通过有效性测试", manager.getNotification(9992).extras.getString("android.text"))

        NotificationHelper.showNotification(app, "first", id = 1)
        NotificationHelper.cancelNotification(app)
        // cancelNotification gets no id here, yet notification 1 is gone afterwards.
        assertNull(manager.getNotification(1))

        val activity = AppTests.launch()
        NotificationHelper.openNotificationSettings(activity)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.action)
        assertEquals(app.packageName, settings.getStringExtra(Settings.EXTRA_APP_PACKAGE))

        assertTrue(NotificationHelper.areNotificationsEnabled(app))
        manager.setNotificationsEnabled(false)
        assertFalse(NotificationHelper.areNotificationsEnabled(app))
    }
}
