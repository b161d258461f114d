/*
 * Wraps a throwable with a volatile int handled flag; a reports it, and b atomically flips it from
 * 0 to 1, returning true only for the call that makes the change.
 */
package kotlinx.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class x_2(
    @kotlin.jvm.JvmField val a: Throwable,
    handled: Boolean = false
) {
    @kotlin.jvm.Volatile private var _handled = if (handled) 1 else 0

    fun a(): Boolean = _handled != 0

    fun b(): Boolean =
            b.compareAndSet(this, 0, 1)

    override fun toString(): String = "${m0_2.a(this)}[$a]"

    companion object {

        private val b = AtomicIntegerFieldUpdater.newUpdater(x_2::class.java, "_handled")
    }
}
