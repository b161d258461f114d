package app.function

import lb.c_2

/**
 * Because P1 is in, Callback1<Any, R> fits where Callback1<String, R> is expected.
 */
interface Callback1<in P1, out R> : c_2<R> {
    operator fun invoke(p1: P1): R
}
