/*
 * A callable that is also a plain function value returning R.
 */
package reflect

interface KFunction<out R> : KCallable<R>, Function<R> {
    override val isSuspend: Boolean
}
