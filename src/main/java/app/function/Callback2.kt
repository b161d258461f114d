/*
 * Declares a two-argument callback whose operator invoke allows direct call syntax.
 */
package app.function

interface Callback2<in P1, in P2, out R> : Function<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
