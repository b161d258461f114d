package com.customer.entity

import com.zendelia.rxk.util.MimeTypeUtils

object MediaType2 {
    /**
     * Whether a file suffix (e.g. "mp4") is a video, by the same table as MimeTypeUtils.
     */
    fun isVideo(suffix: String?): Boolean = MimeTypeUtils.getMimeType(suffix.orEmpty()) == "video/*"
}
