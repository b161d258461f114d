/*
 * Declares a one-argument callback; its operator invoke allows call syntax, and as a fun interface
 * it accepts lambdas.
 */
package app.function

fun interface Callback1<in P1, out R> : Function<R> {
    operator fun invoke(p1: P1): R
}
