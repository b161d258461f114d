/*
 * Turns an error message into a failed import result posted to the view model's callLinkInfo.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ImportResult

internal class BatchProgressFailureHandler(
    private val viewModel: MessageParentVM,
) : (String) -> Unit {
    override fun invoke(it: String) {
        viewModel.callLinkInfo.value = ImportResult.failed(it)
    }
}
