package com.zendelia.rxk.dialog.float_window

import android.content.Context

/**
 * Application context for float views, set once by FloatWindowManager.init.
 */
internal object FloatWindowContext {
    private lateinit var appContext: Context

    fun init(context: Context) {
        appContext = context.applicationContext
    }

    fun getAppContext(): Context = appContext
}
