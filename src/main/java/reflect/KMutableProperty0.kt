/*
 * A receiverless property that adds a setter usable as a one-argument function.
 */
package reflect

interface KMutableProperty0<V> : KProperty0<V>, KProperty<V> {
    interface Setter<V> : KPropertyAccessor<V>, (V) -> Unit

    val setter: Setter<V>
}
