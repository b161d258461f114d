package com.zendelia.rxk.dialog.float_window

import android.app.Application

/**
 * Entry point for the call-status float window: init registers the view manager for activity
 * callbacks, show adds or re-shows the window on the current activity, hide hides it everywhere
 * and dismiss removes it everywhere.
 */
object FloatWindowManager {
    private var manager: DoKitViewManager? = null

    @JvmStatic
    fun init(app: Application) {
        FloatWindowContext.init(app)
        if (manager == null) {
            manager = DoKitViewManager().also { app.registerActivityLifecycleCallbacks(it) }
        }
    }

    @JvmStatic
    fun show() {
        val manager = manager ?: return
        manager.resumeViews()
        manager.showView(DoKitIntent(CallStatusFloatWindow::class.java))
    }

    @JvmStatic
    fun hide() {
        manager?.pauseViews()
    }

    @JvmStatic
    fun dismiss() {
        manager?.dismissStatusWindow()
    }
}
