package com.zendelia.rxk.dialog.float_window

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity callbacks for the float views; FloatWindowManager registers it with the application.
 */
internal abstract class DoKitActivityObserver : Application.ActivityLifecycleCallbacks {
    /** Removes the call-status window from every activity. */
    abstract fun dismissStatusWindow()

    /** Hides the views of every activity. */
    abstract fun pauseViews()

    /** Shows the views of every activity again. */
    abstract fun resumeViews()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity?) {}
}
