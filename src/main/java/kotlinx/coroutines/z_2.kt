/*
 * Abstract base callable as a function of a nullable Throwable, with z for subclasses.
 */
package kotlinx.coroutines

import kotlinx.coroutines.internal.n_2

abstract class z_2 : n_2(), (Throwable?) -> Unit {
    abstract fun z(cause: Throwable?)
}
