/*
 * Same as y1_2 but for Unit blocks: the unstarted coroutine is passed to bc.a_2.b from n0.
 */
package kotlinx.coroutines

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

internal class z1_2(
    context: CoroutineContext,
    block: suspend i0_2.() -> Unit
) : h2_2(context, false) {
    private val c = block.createCoroutineUnintercepted(this, this)

    override fun n0() {
        bc.a_2.b(c, this)
    }
}
