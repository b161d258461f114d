package click

import android.view.View

/**
 * ClickListenerHost 的默认实现。
 */
object ClickHelper {

    /** A click the host does not handle itself does nothing. */
    fun onClick(host: View.OnClickListener, view: View?) = Unit

    /** The host itself receives the clicks. */
    fun setClickListenerByIds(host: ClickListenerHost, vararg ids: Int) =
        setClickListenerForIds(host, host, *ids)

    fun setClickListenerByViews(host: ClickListenerHost, vararg views: View) =
        setClickListenerForViews(host, host, *views)

    fun setClickListenerForViews(host: ClickListenerHost, listener: View.OnClickListener, vararg views: View) {
        views.forEach { it.setOnClickListener(listener) }
    }

    fun setClickListenerForIds(host: ClickListenerHost, listener: View.OnClickListener, vararg ids: Int) {
        ids.forEach { host.findViewById<View>(it)?.setOnClickListener(listener) }
    }
}
