/*
 * Declares a six-parameter callback type that adds no methods of its own.
 */
package app.function

interface Callback6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R>
