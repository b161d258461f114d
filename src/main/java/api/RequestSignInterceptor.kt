/*
 * Adds a millisecond timestamps header to every request, plus the stored login token when present
 * and device headers, and signs POST requests. Signing MD5-hashes a string built from the body,
 * the same timestamp and ApiConfig's sign key, then sends it upper-cased as the sign header. For
 * JSON bodies it also replaces the body with enc- plus its AES-CBC ciphertext. On the way back,
 * decryptResponse may store a new session token and turns an enc- prefixed body into decrypted
 * plain text.
 */
package api

import android.os.Build
import app.message.ApiConfig
import app.util.orDefault
import app.util.orEmpty
import com.zendelia.rxk.util.AesCryptoUtils
import com.zendelia.rxk.util.DeviceUUID
import com.zendelia.rxk.util.Md5Utils
import com.zendelia.rxk.util.UserSession
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets

/**
 * 网络请求拦截器，负责请求签名和响应处理
 */
class RequestSignInterceptor : Interceptor {

    private val sessionHeader: String = "rxk-saas-auth-session"

    /**
     * 签名拦截器
     *
     * 处理流程：
     * 1. 添加 timestamps 公共参数
     * 2. 区分 JSON body 和 FormBody，分别处理
     * 3. FormBody 参数按 key 字典序排列，拼接为 key=value& 格式
     * 4. 追加 signKey=SIGN_KEY
     * 5. 计算签名值，转大写作为 sign 头
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()

        // Read once so the header and the signed string carry the same value.
        val timestamps = System.currentTimeMillis().toString()

        val method = originalRequest.method
        // Only POST is signed; other methods get the headers but no sign.
        if (method.equals("POST", ignoreCase = true)) {
            signRequest(originalRequest, requestBuilder, timestamps)
        }

        requestBuilder.addHeader("timestamps", timestamps)

        val token = UserSession.getLoginToken()
        if (!token.isNullOrEmpty()) {
            requestBuilder.addHeader("token", token)
        }

        // OkHttp rejects header values with characters outside visible ASCII, which Build fields
        // or the device id may contain. Such a throw is swallowed so the request still goes out,
        // keeping any header added before it.
        try {
            requestBuilder.addHeader("device-uuid", orDefault(DeviceUUID.getCachedDevId(), ""))
            requestBuilder.addHeader("phone-brand", "${Build.MANUFACTURER}-${Build.MODEL}")
        } catch (ignored: Exception) {
        }

        val newRequest = requestBuilder.build()
        val originalResponse = chain.proceed(newRequest)
        return decryptResponse(newRequest, originalResponse)
    }

    /**
     * 处理请求签名和加密
     *
     * JSON 请求 → 加密 body，sign 基于原始 JSON 明文计算
     * Form 请求 → 按 key 字典序排列后拼接签名字符串
     *
     * @param originalRequest 原始请求对象
     * @param requestBuilder  请求构建器
     * @param timestamps      当前时间戳（毫秒）
     */
    private fun signRequest(originalRequest: Request, requestBuilder: Request.Builder, timestamps: String) {
        val stringBuilder = StringBuilder()
        val body = originalRequest.body
        val contentType = body?.contentType()
        val subtype = contentType?.subtype
        // Matches any subtype containing json, such as application/json or
        // application/vnd.api+json.
        val isJson = body != null && contentType != null && subtype != null
                && subtype.contains("json")

        if (isJson) {
            val buffer = Buffer()
            originalRequest.body!!.writeTo(buffer)
            val json = buffer.readString(StandardCharsets.UTF_8)

            val gateway = ApiConfig.getGatewayUrl()
            gateway.contains("dev-gw")

            val encryptJson = AesCryptoUtils.encryptAesCbc(json, ApiConfig.getAesKey(), ApiConfig.getAesIv())
            val mediaType = "application/json;charset=utf-8".toMediaType()
            // The server receives only enc- plus ciphertext, while the sign is computed over the
            // plaintext, e.g. {"a":1}&timestamps=T&signKey=K.
            val requestBodyJson = "enc-$encryptJson".toRequestBody(mediaType)
            requestBuilder.method(originalRequest.method, requestBodyJson)
            stringBuilder.append(json).append("&timestamps=").append(timestamps).append("&")
        } else if (originalRequest.body is FormBody) {
            val formBody = originalRequest.body as FormBody?
            val formBuilder = FormBody.Builder()

            // 收集所有非空字段
            val allFormVingParameter = mutableMapOf<String, CharSequence>()
            for (i in 0 until formBody!!.size) {
                val value = formBody.value(i)
                // Empty values are dropped from both the signature and the rebuilt body; for
                // duplicate names the last value wins.
                if (value.isNotEmpty()) {
                    allFormVingParameter[formBody.name(i)] = value
                }
            }
            allFormVingParameter["timestamps"] = timestamps

            // 按 key 字典序排序
            val map = allFormVingParameter.toSortedMap()
            // toSortedMap orders keys by String code units, so uppercase keys come before
            // lowercase ones. Example: b=2, a=1, empty c and timestamp T give
            // a=1&b=2&timestamps=T&, and then signKey=K is appended.
            for (key in map.keys) {
                stringBuilder.append(key).append("=").append(map[key]).append("&")
                formBuilder.add(key, orEmpty(map[key] as String?))
            }
            requestBuilder.post(formBuilder.build())
        } else {
            // A POST with neither a JSON nor a form body signs only timestamps=T&signKey=K and
            // keeps its body unchanged.
            stringBuilder.append("timestamps").append("=").append(timestamps).append("&")
        }

        // 追加签名密钥
        stringBuilder.append("signKey").append("=").append(ApiConfig.getSignKey())

        val encryption = getEncryptionUtf8(stringBuilder.toString())
        val sign = encryption.uppercase()
        // Removing first leaves exactly one sign header even if the caller set one.
        requestBuilder.removeHeader("sign").addHeader("sign", sign)
    }

    /** 签名值：签名串的 MD5 */
    private fun getEncryptionUtf8(text: String): String = Md5Utils.md5(text)

    /**
     * 处理响应解密
     *
     * 响应以 "enc-" 前缀标记时进行解密
     *
     * @param request  请求对象
     * @param response 响应对象
     * @return 解密后的响应对象
     */
    private fun decryptResponse(request: Request, response: Response): Response {
        // Only requests carrying saveToken: true have the returned session header stored as the
        // new login token.
        val saveTokenHeader = request.header("saveToken")
        if (saveTokenHeader == "true") {
            val newToken = response.header(sessionHeader)
            if (newToken != null && newToken.isNotEmpty()) {
                UserSession.setLoginToken(newToken)
            }
        }

        var responseBody: ResponseBody? = response.body
        if (responseBody != null) {
            val bodySource = responseBody.source()
            // Buffers the whole body. Reading a clone leaves the original buffer intact, so an
            // unencrypted response can be returned still unread.
            bodySource.request(Long.MAX_VALUE)
            val readBuffer = bodySource.buffer
            var charset: Charset = Charsets.UTF_8
            val contentType = responseBody.contentType()
            if (contentType != null) {
                charset = contentType.charset(Charset.forName("UTF-8")) ?: Charsets.UTF_8
            }

            val clonedBuffer = readBuffer.clone()
            val bodyString = clonedBuffer.readString(charset)

            if (bodyString.startsWith("enc-")) {
                // replace strips every enc- occurrence, not just the prefix, along with CRLF line
                // breaks.
                val encryptedData = bodyString.replace("enc-", "").replace("\r\n", "")
                val decryptedData = AesCryptoUtils.decryptAesCbc(
                    encryptedData,
                    ApiConfig.getAesKey(),
                    ApiConfig.getAesIv()
                )
                // decryptAesCbc sits outside this try, so a throw from it propagates out of
                // intercept; a failure here returns the still-encrypted response.
                try {
                    responseBody = orEmpty(decryptedData)
                        .toResponseBody("text/plain".toMediaType())
                    return response.newBuilder().body(responseBody).build()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return response
                }
            }
        }
        return response
    }
}
