/*
 * Pairs a result with a handler that takes a cancellation cause. Equality needs both fields equal,
 * and hashCode mixes them with a 31 multiplier, a null result counting as 0.
 */
package kotlinx.coroutines

class CompletedWithCancellation(
    @kotlin.jvm.JvmField val result: Any?,
    @kotlin.jvm.JvmField val onCancellation: (cause: Throwable) -> Unit
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompletedWithCancellation) return false

        if (result != other.result) return false
        if (onCancellation != other.onCancellation) return false

        return true
    }

    override fun hashCode(): Int {
        var result1 = result?.hashCode() ?: 0
        result1 = 31 * result1 + onCancellation.hashCode()
        return result1
    }

    override fun toString(): String = "CompletedWithCancellation(result=$result, onCancellation=$onCancellation)"
}
