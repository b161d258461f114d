/*
 * Function value that returns OrderPermissions.getSalesAssistantCodes() afresh on each call.
 */
package com.zendelia.rxk.ui.main.home

import com.zendelia.rxk.util.OrderPermissions

internal object OptionLabelsSupplier : () -> Array<String> {
    override fun invoke(): Array<String> {
        return OrderPermissions.getSalesAssistantCodes()
    }
}
