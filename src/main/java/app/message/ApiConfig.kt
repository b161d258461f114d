package app.message

/**
 * 接口配置：服务地址、网关、签名与加解密密钥、OSS bucket。
 *
 * 这些都是设置而非写死的值：启动时可用系统属性覆盖（rxk.baseUrl、rxk.gatewayUrl、rxk.signKey、
 * rxk.aesKey、rxk.aesIv、rxk.bucket），默认指向本机的替身服务。
 */
object ApiConfig {

    /** 服务地址，以 / 结尾 */
    @get:JvmName("baseUrl")
    val baseUrl: String get() = setting("rxk.baseUrl", "http://localhost:8089/")

    fun getBaseUrl(): String = baseUrl

    fun getGatewayUrl(): String = setting("rxk.gatewayUrl", baseUrl)

    /** 表单签名时追加的 signKey */
    fun getSignKey(): String = setting("rxk.signKey", "rxk-local-sign-key")

    /** AES/CBC 的密钥与向量，各 16 字节 */
    fun aesKey(): String = setting("rxk.aesKey", "rxk-local-aeskey")

    fun aesIv(): String = setting("rxk.aesIv", "rxk-local-aes-iv")

    fun getAesKey(): String = aesKey()

    fun getAesIv(): String = aesIv()

    fun getBucketName(): String = setting("rxk.bucket", "rxk-local")

    private fun setting(key: String, default: String): String = System.getProperty(key) ?: default
}
