/*
 * Uploads a local file to an OSS bucket and returns its object key, suspending until the SDK's
 * asynchronous put finishes. One lazily built client asks FederationTokenProvider for temporary
 * STS credentials, which that provider fetches from the backend. Each object key is built from
 * user info, the current date and a hash of a random UUID. UploadCallback turns the SDK's success
 * or failure callback into the coroutine's result or exception.
 */
package com.zendelia.rxk.util

import api.CacheApiClient
import api.ResultCode
import app.logging2.LogSink
import app.message.ApiConfig
import app.util.orDefault
import app.util.orEmpty
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken
import com.alibaba.sdk.android.oss.model.OSSRequest
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zendelia.rxk.app.BaseApp
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.UUID
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * 上传文件至oss
 */
object OssServiceUtil {

    val instance: OssServiceUtil
        get() = this

    /**
     * The client is created on the first upload and reused afterwards. The lazy delegate
     * synchronizes that creation.
     */
    private val ossClientLazy by lazy {
        val credentialProvider = FederationTokenProvider()
        OSSClient(
                BaseApp.context,
                "https://oss-cn-hangzhou.aliyuncs.com",
                credentialProvider
        )
    }

    class FederationTokenProvider : OSSFederationCredentialProvider() {
        /**
         * The SDK calls this to obtain credentials. runBlocking blocks the calling thread until
         * the backend responds. An exception or a non-success code is not thrown. Instead all four
         * token values are built from a null stsCredentials.
         */
        override fun getFederationToken(): OSSFederationToken {
            val stsCredentials = runBlocking {
                try {
                    val params = LinkedHashMap<String, Any>()
                    val resultBean = CacheApiClient.getCacheService().getUploadStsToken(params)
                    if (resultBean.code == ResultCode.SUCCESS.code) {
                        resultBean.data
                    } else null
                } catch (e: Exception) {
                    null
                }
            }
            val accessKeyId = stsCredentials?.accessKeyId.orEmpty()
            val accessKeySecret = stsCredentials?.accessKeySecret.orEmpty()
            val securityToken = stsCredentials?.securityToken.orEmpty()
            val expiration = stsCredentials?.expiration.orEmpty()
            return OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration)
        }
    }

    private fun getOssClient(): OSSClient {
        return ossClientLazy
    }

    /**
     * Each request gets its own callback, so its continuation is resumed once, either with the key
     * or with an exception.
     */
    private class UploadCallback(private val continuation: Continuation<String?>) :
            OSSCompletedCallback<PutObjectRequest, PutObjectResult?> {
        override fun onFailure(request: PutObjectRequest?, clientExp: ClientException?, serviceExp: ServiceException?) {

            // The client exception's message takes precedence over the service exception's.
            val failureMsg = clientExp?.message ?: serviceExp?.message.orDefault("-")
            continuation.resumeWithException(Exception(failureMsg))
        }

        override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
            // Resumes with the key set on the request, which is the value buildObjectKey produced.
            continuation.resume(request?.objectKey)
        }

    }

    //  record/<callAppId>/<yyyy>/<MM>/<dd>/app/<yyyyMMdd>app_<realName>_<soundTag>_<md5(uuid)>.<extension>
    private fun buildObjectKey(file: File, soundTag: String): String {
        // The yyyyMMdd string is split by position: chars 0-4 give the year, 4-6 the month and 6-8
        // the day. A null callAppId or realName appears as the text "null" in the key. Any
        // exception falls back to a flat key of current millis, tag and file name.
        return try {
            val extension = file.extension.orDefault("wav")
            val userInfo = UserSession.userInfo
            val callAppId = userInfo?.callAppId
            val realName = userInfo?.realName
            val systemName = "app"
            DateUtils
                    .formatMillis(System.currentTimeMillis(), "yyyyMMdd")
                    .let {
                        val year = it.substring(0, 4)
                        val month = it.substring(4, 6)
                        val day = it.substring(6, 8)
                        val date = it
                        val uuid = Md5Utils.md5(UUID.randomUUID().toString())
                        "record/$callAppId/$year/$month/$day/$systemName/$date${systemName}_${realName}_${soundTag}_$uuid.$extension"
                    }
        } catch (e: Exception) {
            "${System.currentTimeMillis()}_${soundTag}_${file.name}"
        }
    }

    suspend fun uploadFile(file: File, soundTag: String): String? {

        // A missing file returns null without contacting OSS.
        if (file.exists().not()) return null
        val fileName = buildObjectKey(file, soundTag)
        LogSink.logEvent("fileName = $fileName")
        val put = PutObjectRequest(ApiConfig.getBucketName(), fileName, file.absolutePath)
        // Asks the SDK to check the upload with a CRC64 checksum.
        put.setCRC64(OSSRequest.CRC64Config.YES)
        // On failure the continuation is resumed with an exception, so uploadFile throws to its
        // caller instead of returning null.
        return suspendCoroutine { continuation ->
            getOssClient().asyncPutObject(put, UploadCallback(continuation))
        }
    }
}
