// Stand-in for the Linphone SDK's CoreService: a foreground service that keeps calls alive,
// showing the notification its subclass builds, on the channel its subclass creates.
package org.linphone.core.tools.service

import android.app.Notification
import android.app.Service
import android.content.Intent
import android.os.IBinder

open class CoreService : Service() {
    protected var mServiceNotification: Notification? = null

    open fun createServiceNotificationChannel() {}

    open fun createServiceNotification() {}

    override fun onCreate() {
        super.onCreate()
        createServiceNotificationChannel()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        createServiceNotification()
        mServiceNotification?.let { startForeground(1, it) }
        return START_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
