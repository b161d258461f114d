/*
 * Reports an import failure by storing a failed import result that carries the message in the view
 * model's call link info.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.ImportResult

internal class ImportProgressFailureHandler(
    private val viewModel: RoundCallTaskViewModel
) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.callLinkInfo.value = ImportResult.failed(message)
    }
}
