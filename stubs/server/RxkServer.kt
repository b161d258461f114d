/*
 * 替身：应用所连的 SaaS 后端（POST <base>web/youka/...）。本机 HTTP 服务，JDK HttpServer + Gson。
 * 按 RequestSignInterceptor 的规则验签（表单 / enc- 加密 JSON / 其它），回 ResponseBean 形状的 JSON；
 * 账号见 Accounts.kt，数据见 Store.kt，接口表见 Routes.kt。密钥取自 app.message.ApiConfig。
 * 启动：RxkServer.start(种子文件路径或种子 JSON, 端口) 返回 base URL；main 的参数为 [端口(默认 8089)] [种子路径]。
 */
package stubs.server

import app.message.ApiConfig
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object RxkServer {

    private const val PREFIX = "/web/youka/"
    private val gson = GsonBuilder().disableHtmlEscaping().create()

    private var server: HttpServer? = null
    internal var accounts: Accounts? = null
        private set
    internal var store: Store? = null
        private set
    private var workbench: Workbench? = null

    /** 每个接口最近一次收到的参数（测试据此看应用发了什么） */
    private val received = HashMap<String, JsonObject>()

    /** 按种子（文件路径或 JSON 文本）在本机 port 端口（0 为任选）启动，返回 base URL，如 http://localhost:8089/ */
    @JvmStatic
    @Synchronized
    fun start(seed: String, port: Int = 0): String {
        stop()
        val text = if (seed.trimStart().startsWith("{")) seed else File(seed).readText()
        val json = JsonParser.parseString(text).asJsonObject
        val http = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        val base = "http://localhost:${http.address.port}/"
        accounts = Accounts(json) { base }
        store = Store(json.getAsJsonObject("collections"))
        workbench = Workbench(store!!)
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        return base
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }

    /** 最近一次发给该手机号、尚未用掉的验证码 */
    @JvmStatic
    fun lastCode(phone: String): String? = accounts?.lastCode(phone)

    /** 测试给账号（如 rxkdemo）续费坐席，renewed 为 false 时放回过期（坐席计费替身只认测试自己的这次调用） */
    @JvmStatic
    fun renewSeat(account: String, renewed: Boolean = true) = accounts?.renewSeat(account, renewed)

    /** 接口（去掉 web/youka/ 前缀）最近一次收到的参数 */
    @JvmStatic
    @Synchronized
    fun lastRequest(name: String): JsonObject? = received[name]

    @JvmStatic
    fun main(args: Array<String>) {
        val base = start(args.getOrElse(1) { "stubs/server/seed.json" }, args.getOrNull(0)?.toInt() ?: 8089)
        println("socket.io stand-in at " + SocketStandIn.start((args.getOrNull(0)?.toInt() ?: 8089) + 1))
        println("rxk stand-in server at $base")
    }

    private fun handle(ex: HttpExchange) {
        if (MediaRoutes.sendFile(ex)) return
        val answer = try {
            serve(ex)
        } catch (e: Exception) {
            fail(3000, "系统异常：${e.message}")
        }
        // 没有的接口：HTTP 404，包体仍是 7000 信封
        val status = if (answer == null) 404 else 200
        val reply = answer ?: fail(7000, "资源不存在")
        val body = JsonObject().apply {
            addProperty("code", reply.code)
            addProperty("msg", reply.msg)
            addProperty("time", System.currentTimeMillis())
            add("data", reply.data)
            addProperty("isSuccess", reply.code == 1000)
        }
        val bytes = gson.toJson(body).toByteArray()
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** null 表示没有这个接口 */
    private fun serve(ex: HttpExchange): Answer? {
        val path = ex.requestURI.path
        if (!ex.requestMethod.equals("POST", true) || !path.startsWith(PREFIX) && path != MediaRoutes.UPLOAD) return null
        val name = path.removePrefix(PREFIX)
        val accounts = accounts!!
        val route = ROUTES[name]
        val bench = workbench!!.handlers[name]
        if (name !in accounts.handlers && route == null && bench == null && name !in ROUND_HANDLERS && name !in CustomerRoutes.handlers && name != MediaRoutes.UPLOAD) return null

        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val bytes = ex.requestBody.readBytes()
        val raw = bytes.toString(Charsets.UTF_8)
        val timestamps = ex.requestHeaders.getFirst("timestamps").orEmpty()
        val params = JsonObject()
        // 签名串与 RequestSignInterceptor.signRequest 一致
        val signText = StringBuilder()
        if (type.contains("json")) {
            val json = if (raw.startsWith("enc-")) decrypt(raw.removePrefix("enc-")) else raw
            if (json.isNotBlank()) JsonParser.parseString(json).asJsonObject.entrySet().forEach { (k, v) -> params.add(k, v) }
            signText.append(json).append("&timestamps=").append(timestamps).append("&")
        } else if (type.contains("x-www-form-urlencoded") && raw.isNotEmpty()) {
            val fields = sortedMapOf<String, String>()
            raw.split('&').filter { it.isNotEmpty() }.forEach {
                fields[decode(it.substringBefore('='))] = decode(it.substringAfter('=', ""))
            }
            fields.filterValues { it.isNotEmpty() }.forEach { (k, v) -> signText.append(k).append('=').append(v).append('&') }
            fields.filterKeys { it != "timestamps" }.forEach { (k, v) -> params.addProperty(k, v) }
        } else {
            signText.append("timestamps=").append(timestamps).append("&")
        }
        signText.append("signKey=").append(ApiConfig.getSignKey())
        if (md5(signText.toString()) != ex.requestHeaders.getFirst("sign")) return fail(2000, "签名错误")

        if (type.contains("multipart") && name != MediaRoutes.UPLOAD) MediaRoutes.fields(bytes, type, ex.requestURI.rawQuery, "http://localhost:${ex.localAddress.port}/", params)
        synchronized(this) { received[name] = params }
        val token = ex.requestHeaders.getFirst("token").orEmpty()
        if (name !in accounts.open && accounts.session(token) == null) return fail(5000, "用户登录过期")
        if (name == MediaRoutes.UPLOAD) {
            val query = ex.requestURI.query.orEmpty().split('&').associate { decode(it.substringBefore('=')) to decode(it.substringAfter('=', "")) }
            return MediaRoutes.upload(bytes, type, "http://localhost:${ex.localAddress.port}/", query["pictureType"].orEmpty().ifEmpty { "common" })
        }
        MESSAGE_HANDLERS[name]?.let { return synchronized(store!!) { it(store!!, params) } }
        SEA_HANDLERS[name]?.let { handler -> synchronized(store!!) { handler(store!!, params) }?.let { return it } }
        ApptRoutes.serve(name, params, store!!)?.let { return it }
        LoanRoutes.serve(name, params, store!!, accounts.session(token))?.let { return it }
        ROUND_HANDLERS[name]?.let { return it(store!!, params, accounts.session(token)) }
        CustomerRoutes.handlers[name]?.let { return it(store!!, params) }
        ProductRoutes.handle(name, store!!, params)?.let { return it }
        CallRoutes.serve(name, params, store!!, accounts.session(token))?.let { return it }
        FormRoutes.serve(name, params, store!!, accounts.session(token)?.getAsJsonObject("userInfo"))?.let { return it }
        return when {
            name in accounts.handlers -> accounts.handle(name, params, token)
            bench != null -> synchronized(store!!) { bench(params, accounts.session(token)?.getAsJsonObject("userInfo")) }
            else -> generic(store!!, route!!, params, accounts.session(token)?.getAsJsonObject("userInfo"))
        }
    }

    private fun decode(s: String) = URLDecoder.decode(s, Charsets.UTF_8)

    private fun md5(s: String) =
        MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }

    private fun decrypt(base64: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(ApiConfig.getAesKey().toByteArray(Charsets.US_ASCII), "AES"),
            IvParameterSpec(ApiConfig.getAesIv().toByteArray()))
        return String(cipher.doFinal(Base64.getMimeDecoder().decode(base64)), Charsets.UTF_8)
    }
}
