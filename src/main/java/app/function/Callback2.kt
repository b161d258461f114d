package app.function

import lb.c_2

/**
 * The operator modifier lets callers write cb(a, b) directly.
 */
interface Callback2<in P1, in P2, out R> : c_2<R> {
    operator fun invoke(p1: P1, p2: P2): R
}
