/*
 * 替身：文件上传与取回。POST web/img/upload（multipart，query pictureType）收下每个文件部分，存在内存里，
 * 回 OssUploadBean 列表（ossKey 为本服务可 GET 取回的地址）；别的 multipart 接口（如通话录音）的文件部分同样存下；GET files/<名> 回存下的字节；
 * GET apk/<名> 回一个安装包（版本检查的 linkUrl 指向这里）。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

object MediaRoutes {

    /** 上传接口的路径（不在 web/youka/ 下） */
    const val UPLOAD = "/web/img/upload"

    private val files = HashMap<String, ByteArray>()

    /** multipart 包体里的每个文件部分存为 files/<序号>-<文件名>，回 [{ossKey, fileName, size}] */
    fun upload(body: ByteArray, contentType: String, base: String, pictureType: String): Answer {
        if (contentType.substringAfter("boundary=", "").isEmpty()) return fail(4000, "不是 multipart 请求")
        val list = JsonArray()
        parts(body, contentType).filter { it.fileName != null }.forEach { part ->
            list.add(JsonObject().apply {
                addProperty("ossKey", keep(base, pictureType, part.fileName!!, part.content))
                addProperty("fileName", part.fileName)
                addProperty("size", part.content.size)
            })
        }
        return if (list.size() == 0) fail(4000, "没有文件") else ok(list)
    }

    /** 别的 multipart 接口：query 与文字部分记为参数，文件部分存下（目录为部分名），参数里记它的取回地址 */
    fun fields(body: ByteArray, contentType: String, query: String?, base: String, params: JsonObject) {
        query.orEmpty().split('&').filter { '=' in it }.forEach {
            params.addProperty(URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8), URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8))
        }
        parts(body, contentType).forEach { part ->
            params.addProperty(part.name, part.fileName?.let { keep(base, part.name, it, part.content) } ?: String(part.content, Charsets.UTF_8))
        }
    }

    private class Part(val name: String, val fileName: String?, val content: ByteArray)

    private fun parts(body: ByteArray, contentType: String): List<Part> {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return emptyList()
        // ISO-8859-1 一字节一字符，切分后原样还原字节
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex(" name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            Part(name, fileName, part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }
    }

    @Synchronized
    private fun keep(base: String, folder: String, name: String, content: ByteArray): String {
        val key = "$folder/${files.size + 1}-$name"
        files[key] = content
        return "${base}files/$key"
    }

    /** 联系人视频：已存下的文件（取回地址 url）回 {ossKey, fileName, size}，没有时 null */
    @Synchronized
    fun describe(url: String): JsonObject? {
        val key = url.substringAfter("/files/", "")
        val bytes = files[key] ?: return null
        return JsonObject().apply {
            addProperty("ossKey", url)
            addProperty("fileName", key.substringAfter('/').substringAfter('-'))
            addProperty("size", bytes.size)
        }
    }

    /** 删掉取回地址为 url 的文件；有这个文件时回 true */
    @Synchronized
    fun delete(url: String) = files.remove(url.substringAfter("/files/", "")) != null

    /** GET files/… 与 apk/…：回字节并返回 true；别的请求返回 false */
    fun sendFile(ex: HttpExchange): Boolean {
        if (!ex.requestMethod.equals("GET", true)) return false
        val path = ex.requestURI.path
        val bytes = when {
            path.startsWith("/files/") -> synchronized(this) { files[path.removePrefix("/files/")] }
            path.startsWith("/apk/") && path.endsWith(".apk") -> apk(path.substringAfterLast('/'))
            else -> return false
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1)
        } else {
            val type = if (path.endsWith(".apk")) "application/vnd.android.package-archive" else "application/octet-stream"
            ex.responseHeaders.add("Content-Type", type)
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        ex.close()
        return true
    }

    /** 安装包：一个只含清单说明的 zip（本机只看下载与安装意图，不真装） */
    private fun apk(name: String): ByteArray {
        val out = java.io.ByteArrayOutputStream()
        java.util.zip.ZipOutputStream(out).use { zip ->
            // 固定的条目时间：同一个包每次下载字节都一样
            zip.putNextEntry(java.util.zip.ZipEntry("META-INF/MANIFEST.MF").apply { time = 0 })
            zip.write("Manifest-Version: 1.0\r\nName: $name\r\n".toByteArray())
            zip.closeEntry()
        }
        return out.toByteArray()
    }
}
