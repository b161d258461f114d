/*
 * A string callback with an empty body, so calling it has no effect.
 */
package com.zendelia.rxk.table

internal object AttachCallRecordNoOpLambda : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
