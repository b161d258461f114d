/*
 * Owns a single SocketClient with three event handlers. On start it signs the session token with
 * AES, reads the server URL from KvStore and connects with Engine.IO query parameters. stop only
 * disconnects that same client.
 */
package app.socket

import app.logging2.LogSink
import app.message.ApiConfig
import app.util.orEmpty
import com.zendelia.rxk.ui.main.home.socket.SocketEventHandler
import com.zendelia.rxk.util.AesCryptoUtils
import com.zendelia.rxk.util.KvStore
import com.zendelia.rxk.util.UrlUtil
import com.zendelia.rxk.util.UserSession

/**
 * WebSocket连接管理器
 */
object SocketManager {
    /**
     * The lazy client is built on the first start or stop call, and every later call reuses it
     * with no status listener.
     */
    private val socket by lazy {
        val handlers = ArrayList<SocketEventHandler>()
        handlers.add(DialEventHandler()) // 拨号事件
        handlers.add(ForceLoginHandler()) // 强制登出
        handlers.add(RelateCustomerHandler()) // 关联客户
        SocketClient(handlers)
    }

    fun stop() {
        socket.disconnect()
    }

    fun start() {
        try {
            val token = UserSession.authorization
            // 服务端加解密，key=enc-【aes加密】
            val sign = "enc-" + AesCryptoUtils.encryptAesCbc(token, ApiConfig.aesKey(), ApiConfig.aesIv())
            // Falls back to an empty string when no server path is stored.
            val url = KvStore.getString("SP_SOCKET_SERVER_PATH").orEmpty()
            LogSink.logEventWithParam("SocketEngine", "WebSocket链接地址：" + url)
            // 连接参数
            val params = HashMap<String, String>()
            // The EIO parameter selects Engine.IO protocol version 3.
            params["EIO"] = "3"
            params["transport"] = "websocket"
            // Encoded here because SocketClient joins query values as they are.
            params["key"] = UrlUtil.toUrlEncoded(sign)
            // 连接WebSocket
            socket.connect(url, params)
        } catch (e: Exception) {
            // Any failure, such as in encryption or connecting, is only logged, and nothing
            // retries.
            LogSink.logEventWithParam("SocketEngine", "WebSocket连接失败：" + e.toString())

        }
    }
}
