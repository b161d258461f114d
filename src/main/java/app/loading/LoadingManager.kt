/*
 * Keeps one progress dialog per FragmentManager and counts show and hide requests against it, so
 * overlapping loads share a single dialog. setLoading is the only entry point and holds the object
 * lock; acquire creates and shows the dialog or adds to the count, while release counts down and,
 * at zero, posts a delayed dismiss on the main looper that later drops the entry.
 */
package app.loading

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentManager
import com.zendelia.rxk.dialog.ProgressLoadingDialog

object LoadingManager {

    /** 调用方也以 LoadingManager.instance 取用 */
    val instance: LoadingManager get() = this

    private const val DISMISS_DELAY_MS = 400L

    private val entries = HashMap<FragmentManager, LoadingEntry>()
    /**
     * Built on first use from the main looper, so the delayed dismiss always runs on the main
     * thread.
     */
    private val handler = lazy(MainHandlerSupplier)

    @Synchronized
    fun setLoading(fragmentManager: FragmentManager, visible: Boolean) {
        try {
            if (visible) acquire(fragmentManager) else release(fragmentManager)
        } catch (e: Exception) {
        }
    }

    private fun acquire(fragmentManager: FragmentManager) {
        var entry = entries[fragmentManager]
        if (entry == null) {
            entry = LoadingEntry().apply {
                refCount = 1
                (fragmentManager.findFragmentByTag("ProgressLoadingDialog") as? ProgressLoadingDialog)?.let {
                    dialog = it
                }
                if (dialog == null) dialog = ProgressLoadingDialog.newInstance()
                try {
                    dialog?.showDialog(fragmentManager)
                } catch (ignored: Exception) {
                }
            }
            entries[fragmentManager] = entry
            return
        }
        entry.refCount++
        // A new request cancels a pending dismiss
        entry.dismissTask?.let { handler.value.removeCallbacks(it) }
    }

    private fun release(fragmentManager: FragmentManager) {
        entries[fragmentManager]?.let { entry ->
            if (entry.refCount <= 1) {
                entry.refCount = 0
                val dialog = entry.dialog ?: return
                entry.dismissTask?.let { handler.value.removeCallbacks(it) }
                // Dismiss after a short delay so that a following request can cancel it
                entry.dismissTask = Runnable { dismissDialog(fragmentManager, dialog) }.also {
                    handler.value.postDelayed(it, DISMISS_DELAY_MS)
                }
            } else {
                entry.refCount--
            }
        }
    }

    private fun dismissDialog(fragmentManager: FragmentManager, dialog: ProgressLoadingDialog) {
        // Runs from the handler, outside setLoading's lock, so it takes the same object monitor;
        // once the entry is removed, the next show builds a fresh one.
        synchronized(this) { entries.remove(fragmentManager) }
        try {
            dialog.dismissDialog()
        } catch (ignored: Exception) {
        }
    }
}

private object MainHandlerSupplier : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
