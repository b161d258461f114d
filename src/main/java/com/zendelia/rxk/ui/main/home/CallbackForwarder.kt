/*
 * Adapts a three-argument callback into a function value; invoking it or calling forward hands the
 * choice, start and end, nulls included, straight to the wrapped callback.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.SimpleChooseBean

internal class CallbackForwarder(private val callback: (SimpleChooseBean?, String?, String?) -> Unit) : (SimpleChooseBean?, String?, String?) -> Unit {
    fun forward(chooseBean: SimpleChooseBean?, start: String?, end: String?) {
        callback.invoke(chooseBean, start, end)
    }

    override fun invoke(p1: SimpleChooseBean?, p2: String?, p3: String?) {
        forward(p1, p2, p3)
    }
}
