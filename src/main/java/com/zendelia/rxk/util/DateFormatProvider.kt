/*
 * Creates a new SimpleDateFormat on each call, using the default locale and time zone.
 */
package com.zendelia.rxk.util

import java.text.SimpleDateFormat

object DateFormatProvider {

    fun createDateTimeFormat(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }
}
