/*
 * Declares a zero-argument callback whose invoke is not an operator, so it must be called by name.
 */
package app.function

interface Callback0<out R> : Function<R> {
    fun invoke(): R
}
