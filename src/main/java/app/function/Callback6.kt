package app.function

import lb.c_2

/**
 * Declares no method; only the type parameters and supertype are fixed.
 */
interface Callback6<in P1, in P2, in P3, in P4, in P5, in P6, out R> : c_2<R>
