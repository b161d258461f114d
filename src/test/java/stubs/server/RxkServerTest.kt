package stubs.server

import app.message.ApiConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import java.security.MessageDigest

class RxkServerTest {

    private val base = RxkServer.start("stubs/server/seed.json", 0)
    private val client = OkHttpClient()

    @After
    fun stop() = RxkServer.stop()

    /** 按 RequestSignInterceptor 的表单规则签名后 POST */
    private fun post(path: String, fields: Map<String, String>, token: String? = null): Response {
        val ts = System.currentTimeMillis().toString()
        val sorted = (fields + ("timestamps" to ts)).toSortedMap()
        val signText = sorted.entries.joinToString("") { "${it.key}=${it.value}&" } + "signKey=" + ApiConfig.getSignKey()
        val sign = MessageDigest.getInstance("MD5").digest(signText.toByteArray()).joinToString("") { "%02X".format(it) }
        val body = FormBody.Builder().apply { sorted.forEach { (k, v) -> add(k, v) } }.build()
        val request = Request.Builder().url(base + "web/youka/" + path).post(body)
            .header("sign", sign).header("timestamps", ts).apply { token?.let { header("token", it) } }.build()
        return client.newCall(request).execute()
    }

    private fun Response.json(): JsonObject = use { JsonParser.parseString(it.body!!.string()).asJsonObject }

    @Test
    fun smsLoginChecksTheCodeAndIssuesTheSessionToken() {
        val phone = "13800000001"
        assertEquals(1000, post("sys/phoneCode", mapOf("phone" to phone, "channel" to "c")).json()["code"].asInt)

        val wrong = post("sys/login", mapOf("account" to phone, "code" to "0000", "type" to "1")).json()
        assertEquals(2000, wrong["code"].asInt)
        assertEquals("验证码错误", wrong["msg"].asString)

        val right = post("sys/login", mapOf("account" to phone, "code" to RxkServer.lastCode(phone)!!, "type" to "1"))
        val token = right.header("rxk-saas-auth-session")
        assertNotNull(token)
        assertEquals(1000, right.json()["code"].asInt)

        assertEquals(5000, post("user-info/getUserInfos", emptyMap()).json()["code"].asInt)
        val info = post("user-info/getUserInfos", emptyMap(), token).json()
        assertEquals(phone, info["data"].asJsonObject["phone"].asString)
    }
}
