/*
 * 替身：应用长连接所连的 socket.io 服务（app.socket.SocketManager 连的就是它）。用 Maven Central 上的
 * netty-socketio 在本机起服务；应用连接时带的 key（enc- 加密的登录令牌）与它发来的事件（心跳 heart 等）都记下来，
 * push 把服务端事件（电脑端拨号、关联客户、权限变化……）推给所有连着的应用。start 把地址写进设置 rxk.socketUrl，
 * 替身 HTTP 服务回服务地址时把它作为 socketUrl 交给应用保存；stop 关掉服务并清掉该设置。
 */
package stubs.server

import com.corundumstudio.socketio.Configuration
import com.corundumstudio.socketio.SocketIOServer
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList

object SocketStandIn {

    private var server: SocketIOServer? = null

    /** 应用连接时带的 key 参数 */
    val keys = CopyOnWriteArrayList<String>()

    /** 应用发来的事件名（心跳 heart） */
    val received = CopyOnWriteArrayList<String>()

    /** 在本机 port 端口（0 为任选）起服务，返回其地址，如 http://localhost:8090 */
    @JvmStatic
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        val chosen = if (port > 0) port else ServerSocket(0).use { it.localPort }
        val config = Configuration().apply {
            hostname = "localhost"
            this.port = chosen
            // 每秒发 ping：升级到 websocket 时客户端要等手上的轮询请求回来，这个 ping 让它不必等上默认的 25 秒
            pingInterval = 1000
        }
        val io = SocketIOServer(config)
        io.addConnectListener { client -> client.handshakeData.getSingleUrlParam("key")?.let { keys.add(it) } }
        // 应用发来的心跳（不带数据）记下
        io.addEventListener("heart", Any::class.java) { _, _, _ -> received.add("heart") }
        io.start()
        server = io
        return "http://localhost:$chosen".also { System.setProperty("rxk.socketUrl", it) }
    }

    /** 把事件推给所有连着的应用；data 为应用的处理器所读的 JSON 文本或提示文字 */
    @JvmStatic
    fun push(event: String, data: String) {
        server?.broadcastOperations?.sendEvent(event, data)
    }

    /** 连着的应用数 */
    @JvmStatic
    fun clients(): Int = server?.allClients?.size ?: 0

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop()
        server = null
        keys.clear()
        received.clear()
        System.clearProperty("rxk.socketUrl")
    }
}
