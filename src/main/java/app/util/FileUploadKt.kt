/*
 * Wraps a file as a multipart form-data part under key. When getSuffixAfterDot finds an extension,
 * the file is renamed to the MD5 of its original name plus that extension.
 */
package app.util

import com.zendelia.rxk.util.Md5Utils
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

fun File.toFormDataPart(key: String): MultipartBody.Part {
    val fileName = this.name
    val fileNameFirst = fileName.getSuffixAfterDot()
    // With no extension, the original file name is sent as it is.
    val fileNameNew = if (fileNameFirst.isNotEmpty()) {
        "${Md5Utils.md5(fileName)}.${fileNameFirst}"
    } else fileName
    return MultipartBody.Part.createFormData(
            key,
            fileNameNew,
            this.asRequestBody("multipart/form-data".toMediaTypeOrNull())
        )
}

/**
 * The JvmName avoids a clash with the extension, which compiles to the same static
 * toFormDataPart(File, String).
 */
@JvmName("toFormDataPartOf")
fun toFormDataPart(file: File, key: String): MultipartBody.Part = file.toFormDataPart(key)
