/*
 * A one-receiver property, readable through get, its getter or direct invocation.
 */
package reflect

interface KProperty1<T, out V> : KProperty<V>, (T) -> V {
    interface Getter<T, out V> : KProperty.Getter<V>, (T) -> V

    val getter: Getter<T, V>
    fun get(receiver: T): V
}
