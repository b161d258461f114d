package com.zendelia.rxk.util

/**
 * Fragment 实现此接口后，在视图销毁、绑定被置空之前收到该绑定，用于解除其上的监听等
 */
interface BindingReleasable<VB> {
    fun releaseBinding(binding: VB)
}
