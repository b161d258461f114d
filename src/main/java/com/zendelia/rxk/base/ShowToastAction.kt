/*
 * A function object that shows a short toast unless the message is blank.
 */
package com.zendelia.rxk.base

import com.blankj.utilcode.util.ToastUtils

object ShowToastAction : (String) -> Unit {
    override fun invoke(except: String) {
        if (!except.isBlank()) {
            ToastUtils.showShort(except)
        }
    }
}
