package com.zendelia.rxk.ui.main.home

import com.blankj.utilcode.util.Utils

object GlobalViewModelHolder {
    private var viewModel: GlobalViewModel? = null

    /**
     * Created once and kept here instead of in a ViewModelStore; this returns null while there is
     * no Application.
     */
    fun getViewModel(): GlobalViewModel? {
        val application = Utils.getApp()

        if (application != null) {
            if (viewModel == null) {
                viewModel = GlobalViewModel(application)
            }
            return viewModel
        }
        return null
    }
}
