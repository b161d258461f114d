/*
 * Single client whose OkHttp setup adds a 10 MiB disk response cache under the app cache
 * directory, a persistent cookie jar and an interceptor that sets cache headers by connectivity.
 * The companion holds the one instance plus a lazily created API service and cookie jar. service
 * and apiService use the base class's single Retrofit, while the cacheService variants use its
 * per-base-URL Retrofit cache. BaseApp.context must be ready before the first service is
 * requested, because the cache path and cookie store both read it.
 */
package api

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.zendelia.rxk.app.BaseApp
import com.blankj.utilcode.util.NetworkUtils
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import java.io.File

/**
 * 带缓存的 API 客户端，缓存响应数据，支持离线访问
 */
class CacheApiClient private constructor() : BaseApiClient() {

    private val cookieJar: PersistentCookieJar
        get() = cookieJarLazy.value

    override fun customizeClient(builder: OkHttpClient.Builder) {
        val cacheFile = File(BaseApp.context.cacheDir, "responses")
        // 10485760 bytes is 10 × 1024 × 1024, a 10 MiB limit.
        builder.cache(Cache(cacheFile, 10485760))
            .cookieJar(cookieJar)
            .addInterceptor(CacheControlInterceptor())
    }

    /**
     * 获取缓存 API 实例
     */
    val cacheService: RxkApi
        get() = getCachedService(RxkApi::class.java)

    /**
     * The cacheService property already compiles to getCacheService(), so this function needs
     * another JVM name to avoid a clash.
     */
    @JvmName("cacheServiceOf")
    fun getCacheService(): RxkApi = cacheService
    fun getService(): RxkApi = serviceLazy.value
    fun apiService(): RxkApi = serviceLazy.value

    /**
     * 缓存控制拦截器，根据网络状态动态调整缓存策略
     */
    class CacheControlInterceptor : Interceptor {

        override fun intercept(chain: Interceptor.Chain): Response {
            var request = chain.request()

            // Offline, FORCE_CACHE makes OkHttp answer only from the cache, giving a 504 response
            // when nothing is stored.
            if (!NetworkUtils.isConnected()) {
                request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build()
            }

            var response = chain.proceed(request)

            // Connectivity is read again after proceed, so the rewritten header follows the state
            // at response time; online allows 3600 seconds, one hour.
            if (NetworkUtils.isConnected()) {
                val maxAge = 60 * 60
                response = response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, max-age=$maxAge")
                    .build()
            } else {
                // 60 × 60 × 24 × 28 = 2419200 seconds, 28 days of allowed staleness.
                val maxStale = 60 * 60 * 24 * 28
                response = response.newBuilder()
                    .removeHeader("Pragma")
                    .header(
                        "Cache-Control",
                        "public, only-if-cached, max-stale=$maxStale"
                    )
                    .build()
            }

            return response
        }
    }

    companion object {
        /** 单例 */
        val instance: CacheApiClient = CacheApiClient()

        /** 懒加载 API 服务 */
        private val serviceLazy = lazy { instance.getService(RxkApi::class.java) }

        val service: RxkApi get() = serviceLazy.value
        fun apiService(): RxkApi = serviceLazy.value
        val cacheService: RxkApi get() = instance.cacheService
        val cacheApiService: RxkApi get() = instance.cacheService
        @JvmName("cacheServiceOf")
        fun getCacheService(): RxkApi = instance.cacheService

        /** 懒加载 Cookie 管理器 */
        private val cookieJarLazy = lazy {
            PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(BaseApp.context))
        }
    }
}
