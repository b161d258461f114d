package api

import com.google.gson.JsonParseException
import retrofit2.HttpException
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 把接口调用抛出的异常转成展示给用户的提示
 */
object ApiErrorParser {

    fun parse(e: Throwable): String = when (e) {
        // 页面关闭时取消的请求不提示（空文本不弹出）
        is kotlinx.coroutines.CancellationException -> ""
        is SocketTimeoutException -> "网络请求超时，请稍后重试"
        is UnknownHostException, is ConnectException -> "网络连接失败，请检查网络"
        is HttpException -> "服务器异常(${e.code()})"
        is JsonParseException -> "数据解析错误"
        is IOException -> "网络异常，请稍后重试"
        else -> e.message ?: "未知错误"
    }
}
