/*
 * A string callback whose invoke ignores its argument and does nothing.
 */
package com.zendelia.rxk.table

internal object AttachCallPointNoOpLambda : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
