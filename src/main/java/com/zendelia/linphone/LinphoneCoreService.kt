/*
 * Supplies the foreground-service notification and its channel for the linphone CoreService base
 * class, which calls these two overrides itself. Both methods use the same channel id literal, so
 * changing one without the other posts the notification to a channel that was never created. The
 * channel is created with low importance, and vibration, lights and badge are turned off.
 */
package com.zendelia.linphone

import android.app.NotificationChannel
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.linphone.core.tools.service.CoreService

class LinphoneCoreService : CoreService() {
    /**
     * Assigns the inherited mServiceNotification field rather than returning a value. It is
     * ongoing and not auto-cancelled, so the user cannot swipe it away while the service runs.
     */
    override fun createServiceNotification() {
        // 1. 构建服务通知
        mServiceNotification = NotificationCompat.Builder(
            this,
            "org_linphone_core_service_notification_channel"
        ).apply {
            setContentTitle("通话服务")
            setContentText("正在通话中")
            setSmallIcon(applicationInfo.icon)

            // 通知基础行为配置
            setAutoCancel(false)
            setCategory(NotificationCompat.CATEGORY_SERVICE)

            // 通知优先级：低
            setPriority(NotificationCompat.PRIORITY_LOW)

            // 通知创建时间
            setWhen(System.currentTimeMillis())
            setShowWhen(true)

            // 设置为前台服务不可删除
            setOngoing(true)
        }.build()
    }

    override fun createServiceNotificationChannel() {
        // 2. 管理通知渠道
        NotificationManagerCompat.from(this).apply {
            // Its importance matches the notification's low priority so the ongoing call notice
            // stays quiet on all Android versions.
            val channel = NotificationChannel(
                "org_linphone_core_service_notification_channel",
                "通话服务",
                NotificationManagerCompat.IMPORTANCE_LOW
            ).apply {
                description = "保持通话状态"
                enableVibration(false)
                enableLights(false)
                setShowBadge(false)
            }
            createNotificationChannel(channel)
        }
    }
}
