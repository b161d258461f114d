/*
 * Caches one value, built on first request from the creator using double-checked locking on the
 * instance.
 */
package app.voip2

import app.function.Callback1

open class LazyValue<T, A : Any?>(private val creator: Callback1<A, T>) {
    @Volatile
    private var value: T? = null

    /**
     * The input matters only on the first successful creation. A null result is not cached, so the
     * creator runs again.
     */
    fun getOrCreate(input: A): T =
        value ?: synchronized(this) {
            value ?: creator(input).also {
                value = it
            }
        }

    val isInitialized: Boolean get() = value != null

    /**
     * This throws NullPointerException if no value exists yet.
     */
    fun requireValue(): T = value!!

    fun getOrCreateUnsync(input: A): T = value ?: getOrCreate(input)
}
