/*
 * Clears the per-table guide flags by removing one KvStore key for each
 * TableFieldConfig.TableType, built from its code.
 */
package com.zendelia.rxk.util

import android.content.Context
import com.zendelia.rxk.app.BaseApp
import app.config.TableFieldConfig

/**
 * 仅负责引导相关 SharedPreferences 标记
 */
object GuideSpUtils {

    private val prefs by lazy {
        BaseApp.context.getSharedPreferences(
            "MVVMFrame",
            Context.MODE_PRIVATE
        )
    }

    /**
     * 清空引导标记
     */
    fun clearGuideFlags() {
        TableFieldConfig.TableType.values().forEach {
            KvStore.remove("SP_GUIDE_CUSTOMER_" + it.code)
        }
    }
}
