/*
 * A property accessor, treated as a reflected function returning Unit.
 */
package reflect

interface KPropertyAccessor<V> : KFunction<Unit>
