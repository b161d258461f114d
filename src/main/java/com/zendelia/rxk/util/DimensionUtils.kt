/*
 * Top-level helpers for converting dp to pixels and for reading the screen width and status bar
 * height.
 */
package com.zendelia.rxk.util

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.zendelia.rxk.app.BaseApp
import systembar.WindowUtils
import tracker.ActivityTracker

/*尺寸相关*/
fun dpToPx(dp: Float): Float {
    // Uses system-wide display metrics rather than a context's, so it can run without a context.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        Resources.getSystem().displayMetrics
    )
}
fun getScreenWidth(): Int{
    // Reads the default display's metrics through the application context; the width is in pixels.
    val wm = BaseApp.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val dm = DisplayMetrics()
    wm.defaultDisplay.getMetrics(dm)
    return dm.widthPixels
}
/**
 * Returns WindowUtils.getStatusBarHeight for the activity ActivityTracker reports as on top.
 */
fun getStatusBarHeight(): Int {
    val topActivity = ActivityTracker.instance.currentActivity
    return WindowUtils.getStatusBarHeight(topActivity)
}
