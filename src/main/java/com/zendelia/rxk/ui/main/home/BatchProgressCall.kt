package com.zendelia.rxk.ui.main.home

import com.customer.entity.ResponseBean

/**
 * Makes the progress request when invoked, so a failing request reaches the caller's error handling.
 */
internal class BatchProgressCall(
    private val call: suspend () -> ResponseBean<Any>,
) : suspend () -> ResponseBean<Any> {
    override suspend operator fun invoke(): ResponseBean<Any> = call()
}
