package com.zendelia.rxk.util

object MimeTypeUtils {

    fun getMimeType(name: String): String {
        val extension = try {
            // With no dot, lastIndexOf gives -1 and the whole name is used, so a bare "pdf" maps
            // to application/pdf. "Report.DOCX" becomes "docx" and matches "doc".
            name.substring(name.lastIndexOf(".") + 1).lowercase()
        } catch (e: Exception) { "" }

        return when (extension) {
            "m4a", "mp3", "mid", "xmf", "ogg", "wav" -> "audio/*"
            "3gp", "mp4" -> "video/*"
            "jpg", "gif", "png", "jpeg", "bmp" -> "image/*"
            "apk" -> "application/vnd.android.package-archive"
            else -> when {
                // 同时匹配 pptx、xlsx、docx 等扩展名
                extension.contains("ppt") -> "application/vnd.ms-powerpoint"
                extension.contains("xls") -> "application/vnd.ms-excel"
                extension.contains("doc") -> "application/msword"
                extension.contains("pdf") -> "application/pdf"
                extension == "chm" -> "application/x-chm"
                extension == "txt" -> "text/plain"
                else -> "*/*"
            }
        }
    }
}
