package com.zendelia.rxk.util

import androidx.viewbinding.ViewBinding

/**
 * 结果回传
 */
interface ResultListener {
    /**
     * 结果
     */
    fun onResult(result: ViewBinding)
}
