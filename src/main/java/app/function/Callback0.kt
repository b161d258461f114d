package app.function

import lb.c_2

/**
 * invoke lacks the operator modifier, so callers write invoke() explicitly.
 */
interface Callback0<out R> : c_2<R> {
    fun invoke(): R
}
