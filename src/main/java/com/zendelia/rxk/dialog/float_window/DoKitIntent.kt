package com.zendelia.rxk.dialog.float_window

import android.app.Activity
import tracker.ActivityTracker

/**
 * A request to show a float view: its class, its tag (the class name unless given) and the
 * activity to show it in (the current activity unless given).
 */
internal class DoKitIntent(
    val viewClass: Class<out AbsDoKitView>,
    val activity: Activity? = ActivityTracker.instance.currentActivity
) {
    var tag: String = getClassName(viewClass)
}
