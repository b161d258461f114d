/*
 * Invoking it with any cause, even null, just calls d on the wrapped a.
 */
package kotlinx.coroutines

internal class DisposeOnCancel(private val a: y0_2) : k_2() {
    override fun a(cause: Throwable?) {
        a.d()
    }

    override fun invoke(cause: Throwable?) {
        a(cause)
    }

    override fun toString(): String = "DisposeOnCancel[$a]"
}
