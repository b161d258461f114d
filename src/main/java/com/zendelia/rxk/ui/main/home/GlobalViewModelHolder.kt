/*
 * Keeps one lazily created GlobalViewModel for callers outside the UI, built from the application
 * that Utils.getApp returns.
 */
package com.zendelia.rxk.ui.main.home

import com.blankj.utilcode.util.Utils

object GlobalViewModelHolder {
    private var created: GlobalViewModel? = null

    /** 属性写法的调用方（GlobalViewModelHolder.viewModel）取得的同一实例。 */
    @get:JvmName("viewModelOrNull")
    val viewModel: GlobalViewModel?
        get() = getViewModel()

    fun getViewModel(): GlobalViewModel? {
        val application = Utils.getApp()

        // Returns null and creates nothing while no application is available.
        if (application != null) {
            if (created == null) {
                created = GlobalViewModel(application)
            }
            return created
        }
        return null
    }
}
