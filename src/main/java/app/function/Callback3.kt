/*
 * Declares a three-argument callback whose method is named call, not invoke.
 */
package app.function

interface Callback3<in P1, in P2, in P3, out R> : Function<R> {
    fun call(p1: P1, p2: P2, p3: P3): R
}
