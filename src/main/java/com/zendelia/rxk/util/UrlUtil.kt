package com.zendelia.rxk.util

import java.net.URLEncoder

object UrlUtil {

    fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    fun toUrlEncoded(text: String): String = encode(text)
}
