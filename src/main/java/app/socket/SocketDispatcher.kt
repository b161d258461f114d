/*
 * Base for socket engines. It holds the event handlers, an optional status listener, a log tag,
 * and a main-thread Handler that is created on first use.
 */
package app.socket

import android.os.Handler
import android.os.Looper
import com.zendelia.rxk.ui.main.home.socket.SocketEventHandler

abstract class SocketDispatcher(
    protected val messageHandlers: ArrayList<SocketEventHandler>,
    protected val listener: StatusListener?,
) {
    protected val tag = "SocketEngine"
    private val mainHandlerLazy: Lazy<Handler> = lazy {
        Handler(Looper.getMainLooper())
    }
    protected val mainHandler: Handler get() = mainHandlerLazy.value
}
