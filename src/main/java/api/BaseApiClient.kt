/*
 * Builds Retrofit services for subclasses from one OkHttp recipe: system-default certificate
 * checking, the signing interceptor, connection retry, a 20-second connect timeout and no proxy,
 * then the subclass's customizeClient hook. getService reuses one Retrofit per client object,
 * built on first use with the base URL of that moment. getCachedService keeps one Retrofit per
 * base URL, so a changed ApiConfig base URL gets its own instance. Both convert with the Gson from
 * createGson.
 */
package api

import app.message.ApiConfig
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.internal.bind.TypeAdapters
import com.zendelia.rxk.adapter.MapTypeAdapter
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.Proxy
import java.security.KeyStore
import java.security.SecureRandom
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * API 客户端基类，提供 HTTPS 配置、请求签名等通用功能
 */
abstract class BaseApiClient {

    /**
     * Set once by the instance getter and never reset, so later base URL changes do not reach
     * getService.
     */
    private var retrofit: Retrofit? = null

    /**
     * Keyed by the base URL read at lookup time, with one entry for each distinct URL used.
     */
    private val serviceCache: MutableMap<String, Retrofit> = mutableMapOf()

    /**
     * A getter, not a stored value: each read builds a new OkHttpClient, which happens once for
     * instance and once per new base URL for instance2.
     */
    private val client: OkHttpClient
        get() {
            val builder = OkHttpClient.Builder()
            // 使用系统默认的证书校验
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)
            val trustManager = trustManagerFactory.trustManagers[0] as X509TrustManager
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf(trustManager), SecureRandom())
            // Added before customizeClient runs, so this interceptor sees each request ahead of
            // any a subclass adds and sees the response after them.
            builder.addInterceptor(RequestSignInterceptor())
                .retryOnConnectionFailure(true).connectTimeout(
                    DEFAULT_CONNECT_TIMEOUT_MILLIS,
                    TimeUnit.MILLISECONDS
                )
                .sslSocketFactory(sslContext.socketFactory, trustManager)
                .proxy(Proxy.NO_PROXY)
            customizeClient(builder)
            return builder.build()
        }

    private val instance: Retrofit
        get() {
            if (retrofit == null) {
                // Double-checked creation: the inner null check stops two threads that both passed
                // the outer one from each building a Retrofit.
                synchronized(BaseApiClient::class) {
                    if (retrofit == null) {
                        val builder = Retrofit.Builder()
                            .client(client)
                            .baseUrl(ApiConfig.getBaseUrl())
                            .addConverterFactory(GsonConverterFactory.create(createGson()))
                        retrofit = builder.build()
                    }
                }
            }
            return retrofit!!
        }

    private val instance2: Retrofit
        get() {
            var r = serviceCache[ApiConfig.getBaseUrl()]
            if (r == null) {
                synchronized(BaseApiClient::class) {
                    val builder = Retrofit.Builder()
                        .client(client)
                        .baseUrl(ApiConfig.getBaseUrl())
                        .addConverterFactory(GsonConverterFactory.create(createGson()))
                    r = builder.build()
                    serviceCache[ApiConfig.getBaseUrl()] = r!!
                }
            }
            return r!!
        }


    /**
     * Only the raw type HashMap goes through MapTypeAdapter; fields declared as Map or another map
     * class keep Gson's default handling.
     */
    open fun createGson(): Gson {
        return GsonBuilder()
            .registerTypeAdapterFactory(
                TypeAdapters.newFactory(
                    HashMap::class.java, HashMap::class.java, MapTypeAdapter()
                )
            )
            .create()
    }

    fun <S> getService(serviceClass: Class<S>): S {
        return instance.create(serviceClass)
    }

    fun <S> getCachedService(serviceClass: Class<S>): S {
        return instance2.create(serviceClass)
    }

    /**
     * @param builder 留给其它HttpClient自定义
     */
    protected abstract fun customizeClient(builder: OkHttpClient.Builder)

    companion object {
        /**
         * 与服务器连接超时时间
         */
        const val DEFAULT_CONNECT_TIMEOUT_MILLIS: Long = 20 * 1000
    }
}
