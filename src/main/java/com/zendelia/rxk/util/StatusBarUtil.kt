package com.zendelia.rxk.util

import android.os.Build
import android.view.Window
import com.blankj.utilcode.util.BarUtils

/**
 * 亮色状态栏（深色图标）设置
 */
object StatusBarUtil {

    /** 系统支持亮色状态栏标志（6.0 及以上）时返回 1，否则返回 0，由调用方改用 reapplyStatusBarDarkMode */
    fun applyStatusBarDarkMode(window: Window): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) 1 else 0

    fun reapplyStatusBarDarkMode(window: Window) {
        BarUtils.setStatusBarLightMode(window, true)
    }
}
