/*
 * 替身：文件上传与取回。POST web/img/upload（multipart，query pictureType）收下每个文件部分，存在内存里，
 * 回 OssUploadBean 列表（ossKey 为本服务可 GET 取回的地址）；GET files/<名> 回存下的字节；
 * GET apk/<名> 回一个安装包（版本检查的 linkUrl 指向这里）。
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange

object MediaRoutes {

    /** 上传接口的路径（不在 web/youka/ 下） */
    const val UPLOAD = "/web/img/upload"

    private val files = HashMap<String, ByteArray>()

    /** multipart 包体里的每个文件部分存为 files/<序号>-<文件名>，回 [{ossKey, fileName, size}] */
    @Synchronized
    fun upload(body: ByteArray, contentType: String, base: String, pictureType: String): Answer {
        val boundary = contentType.substringAfter("boundary=", "").trim('"')
        if (boundary.isEmpty()) return fail(4000, "不是 multipart 请求")
        // ISO-8859-1 一字节一字符，切分后原样还原字节
        val text = String(body, Charsets.ISO_8859_1)
        val list = JsonArray()
        text.split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            val key = "$pictureType/${files.size + 1}-$name"
            files[key] = content
            list.add(JsonObject().apply {
                addProperty("ossKey", "${base}files/$key")
                addProperty("fileName", name)
                addProperty("size", content.size)
            })
        }
        return if (list.size() == 0) fail(4000, "没有文件") else ok(list)
    }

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
            zip.putNextEntry(java.util.zip.ZipEntry("META-INF/MANIFEST.MF"))
            zip.write("Manifest-Version: 1.0\r\nName: $name\r\n".toByteArray())
            zip.closeEntry()
        }
        return out.toByteArray()
    }
}
