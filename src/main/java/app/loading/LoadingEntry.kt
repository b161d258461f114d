package app.loading

import com.zendelia.rxk.dialog.ProgressLoadingDialog

class LoadingEntry {
    // Number of show requests not yet released
    var refCount = 0
    var dialog: ProgressLoadingDialog? = null
    /**
     * Pending delayed dismiss, kept so that a new show request can remove it from the handler
     * before it runs.
     */
    var dismissTask: Runnable? = null
}
