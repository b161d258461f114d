/*
 * A string callback whose invoke ignores its argument and returns Unit.
 */
package com.zendelia.rxk.table

internal object AttachCallRecordSipNoOpLambda : (String) -> Unit {
    override fun invoke(it: String) {
    }
}
