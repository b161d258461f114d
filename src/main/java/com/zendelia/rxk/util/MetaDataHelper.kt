/*
 * Reads string entries from the app's manifest meta-data through PackageManager, using
 * BaseApp.context. It returns null for an empty name or a missing package. The channel lookup
 * passes its result through orDefault with a fixed fallback.
 */
package com.zendelia.rxk.util

import android.content.pm.PackageManager
import app.util.orDefault
import com.zendelia.rxk.app.BaseApp

object MetaDataHelper {
    /**
     * 获取渠道号
     */
    fun getUmengChannel(): String = getMetaData("UMENG_CHANNEL").orDefault("Umeng")

    /**
     * 读取配置项
     */
    fun getMetaData(name: String?): String? {
        if (name.isNullOrEmpty()) {
            return null
        }
        return try {
            BaseApp.context
                .packageManager
                .getApplicationInfo(
                    BaseApp.context.packageName,
                    PackageManager.GET_META_DATA
                )?.metaData
                ?.getString(name)
        } catch (e: PackageManager.NameNotFoundException) {
            // The exception is logged and the lookup reports null.
            e.printStackTrace()
            null
        }
    }
}
