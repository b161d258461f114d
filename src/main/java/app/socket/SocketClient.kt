package app.socket

import app.logging2.LogSink
import com.zendelia.rxk.ui.main.home.socket.SocketEventHandler
import java.net.URISyntaxException

/**
 * Query pairs are joined as key=value with "&" between them. Values are appended as given, so
 * callers must encode them first. For example, {EIO=3, transport=websocket} becomes
 * "EIO=3&transport=websocket", in map iteration order.
 */
class SocketClient(handlers: ArrayList<SocketEventHandler>, listener: StatusListener? = null) : SocketDispatcher(handlers, listener) {
    private var socket: io.socket.client.Socket? = null

    fun connect(url: String, query: Map<String, String>) {
        try {
            // 连接参数
            val builder = StringBuilder()
            for ((key, value) in query) {
                if (builder.length > 0) {
                    builder.append("&")
                }
                builder.append(key)
                builder.append("=")
                builder.append(value)
            }
            // 连接设置
            val options = io.socket.client.IO.Options().apply {
                query = builder.toString()
                reconnection = true
                reconnectionDelay = 5000L
                timeout = 10000L
            }
            // 创建Socket
            socket = io.socket.client.IO.socket(url, options)

            for (i in messageHandlers.indices) {
                val handler = messageHandlers[i]
                for (event in handler.handleEvents) {
                    //注册事件
                    socket?.on(event) { args -> // Socket事件回调
                        LogSink.logEventWithParam(tag, "$event -> ${args.firstOrNull()?.toString()}")
                        // Handlers run through mainHandler, not on the thread that delivered the
                        // event.
                        mainHandler.post {
                            handler.handleEvent(event, args?.firstOrNull()?.toString())
                        }
                    }
                }
            }

            // Socket连接事件
            socket?.on("connect") { args ->
                LogSink.logEventWithParam(tag, "socket connect")
                mainHandler.post { listener?.onStatusChange(true) }
                // Removing before posting keeps a single heartbeat chain when connect fires again
                // after a reconnect. Otherwise each reconnect would start another loop.
                mainHandler.removeCallbacks(heartbeatTask) //移除心跳任务
                mainHandler.post(heartbeatTask) //发送心跳
            }
            socket?.on("connect_error") { args ->
                LogSink.logEventWithParam(tag, "socket connect error : " + args.firstOrNull())
                mainHandler.post { listener?.onStatusChange(false) }
            }
            socket?.on("disconnect") { args ->
                LogSink.logEventWithParam(tag, "socket disconnect")
                mainHandler.post { listener?.onStatusChange(false) }
                mainHandler.removeCallbacks(heartbeatTask) //移除心跳任务
            }

            // 连接WebSocket
            socket?.connect()

        } catch (e: URISyntaxException) {
            // An invalid URL is reported as status false instead of being thrown.
            listener?.onStatusChange(false)
        }
    }

    /**
     * 断开WebSocket
     */
    fun disconnect() {
        try {
            socket?.disconnect()
        } catch (ignored: Exception) {
        }
    }

    private val heartbeatTask = object : Runnable {
        override fun run() {
            // The task reschedules itself before sending, so it repeats every 300000 ms until
            // disconnect removes it.
            mainHandler.postDelayed(this, 5 * 60 * 1000L)
            socket?.emit("heart")
        }
    }
}
