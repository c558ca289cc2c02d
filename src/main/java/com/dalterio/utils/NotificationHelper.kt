/*
 * Checks and opens the app's notification settings, and posts high-priority notifications that
 * open TestActivity when tapped; on Android 8.0 and later the channel is created first. All
 * showNotification calls share one counter for notification ids. Without an explicit id, each new
 * notification takes the next slot from 0 to MAX_ID and replaces whatever was in it.
 * cancelNotification clears only NOTIFICATION_ID, which is also one of the slots the counter hands
 * out.
 */
package com.dalterio.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.dalterio.R
import com.dalterio.activity.TestActivity
import com.dalterio.utils.ext.notificationManager

object NotificationHelper {
    // 系统通知栏
    private const val CHANNEL_ID = "dalterio_service"
    private const val CHANNEL_NAME = "前台服务"
    private var NOTIFICATION_ID = 1
    /**
     * This is the upper bound for rotating ids: the counter runs up to MAX_ID and then wraps to 0,
     * so six ids are in use.
     */
    private var MAX_ID = 5
    /**
     * Holds the id that showNotification chose last and keeps it across calls for the life of the
     * process.
     */
    private var idCounter = 0
    fun cancelNotification(context: Context) {
        context.notificationManager?.cancel(NOTIFICATION_ID)
    }

    fun openNotificationSettings(context: Context) {
        // Android 8.0 and later have a public settings action that takes the package extra; older
        // releases use the same action string with app_package and app_uid extras.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(
                    Settings.EXTRA_APP_PACKAGE, context.packageName
                )
            }
            context.startActivity(intent)
        } else {
            val intent = Intent().apply {
                action = "android.settings.APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", context.applicationContext.packageName)
                putExtra("app_uid", context.applicationInfo.uid)
            }
            context.startActivity(intent)
        }
    }

    fun areNotificationsEnabled(context: Context): Boolean {
        // Any exception from the compat check reports notifications as disabled instead of
        // propagating.
        return try {
            NotificationManagerCompat.from(context).areNotificationsEnabled()
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 显示通知
     */
    fun showNotification(
        context: Context, title: String, str: String? = null, id: Int? = null, z: Boolean = true
    ) {
        var icon: Int = R.mipmap.ic_launcher
        var notification: Notification

        // 参数一：应用程序上下文
        // 参数二：请求码
        // 参数三：intent对象
        // 参数四：标志位
        val intent = Intent(context, TestActivity::class.java)
        val isAtLeastS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        // From Android 12 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used
        // there; earlier versions get FLAG_ONE_SHOT, which lets the intent fire only once.
        val mutabilityFlags = if (isAtLeastS) PendingIntent.FLAG_IMMUTABLE else PendingIntent.FLAG_ONE_SHOT
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent, mutabilityFlags
        )
        // 8.0需要单独的设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationManager accepts creating a channel that already exists, so this can run
            // on every call.
            NotificationChannel(
                CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH
            ).apply {
                enableLights(true)
                enableVibration(true)
                setShowBadge(true)
                setVibrationPattern(longArrayOf(0))
                context.applicationContext.notificationManager?.createNotificationChannel(
                    this
                )
            }
            notification = Notification.Builder(context).setChannelId(CHANNEL_ID).setShowWhen(true).setTicker(
                title
            ).setContentTitle(title).setContentText(str).setLargeIcon(
                BitmapFactory.decodeResource(
                    context.resources, icon
                )
            ).setContentIntent(
                pendingIntent
            ).setDefaults(
                Notification.DEFAULT_LIGHTS
            ).setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL).setSmallIcon(
                icon
            ).setVisibility(Notification.VISIBILITY_PUBLIC).setCategory(
                Notification.CATEGORY_MESSAGE
            ).setFullScreenIntent(pendingIntent, true).build()
        } else {
            notification = Notification.Builder(context).setShowWhen(true).setContentTitle(
                title
            ).setTicker(title).setOngoing(true).setContentText(str).setDefaults(
                Notification.DEFAULT_LIGHTS
            ).setPriority(Notification.PRIORITY_HIGH).setDefaults(Notification.DEFAULT_ALL).setVisibility(
                Notification.VISIBILITY_PUBLIC
            ).setCategory(Notification.CATEGORY_MESSAGE).setSmallIcon(icon).setLargeIcon(
                BitmapFactory.decodeResource(context.resources, icon)
            ).setFullScreenIntent(pendingIntent, true).setContentIntent(pendingIntent).build()
        }
        // Example: with MAX_ID 5, an idCounter of 5 resets to 0 and this notification uses id 0;
        // an idCounter of 2 becomes 3.
        val counter = idCounter
        // The counter advances even when id is given.
        if (counter >= MAX_ID) {
            idCounter = 0
        } else {
            idCounter = counter + 1
        }
        if (id == null) {
            // Without an explicit id, the old notification in the chosen slot is cancelled before
            // the new one is posted there.
            context.notificationManager?.cancel(idCounter)
        }

        val notificationId = id ?: idCounter
        context.notificationManager?.notify(notificationId, notification)
    }
}
