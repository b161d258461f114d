package com.zendelia.rxk.util

import binding.ViewBindingBase

/**
 * 结果回传
 */
interface ResultListener {
    /**
     * 结果
     */
    fun onResult(result: ViewBindingBase)
}
