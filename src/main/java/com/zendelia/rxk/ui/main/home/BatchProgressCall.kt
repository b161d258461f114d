package com.zendelia.rxk.ui.main.home

import com.customer.entity.ResponseBean

/**
 * Returns a response fetched earlier; it makes no request itself.
 */
internal class BatchProgressCall(
    private val call: ResponseBean<Any>,
) : suspend () -> ResponseBean<Any> {
    override suspend operator fun invoke(): ResponseBean<Any> = call
}
