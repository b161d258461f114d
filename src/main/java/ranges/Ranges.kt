package ranges

public fun downTo(a: Int, b: Int): IntProgression {
    // 5 downTo 3 yields 5, 4, 3.
    return IntProgression.fromClosedRange(a, b, -1)
}
/**
 * Ensures that this value lies in the specified range [minimumValue]..[maximumValue].
 *
 * @return this value if it's in the range, or [minimumValue] if this value is less than [minimumValue], or [maximumValue] if this value is greater than [maximumValue].
 */
public inline fun Int.coerceIn(minimumValue: Int, maximumValue: Int): Int {
    // 15.coerceIn(0, 10) gives 10, and -2.coerceIn(0, 10) gives 0.
    if (minimumValue > maximumValue) throw IllegalArgumentException("Cannot coerce value to an empty range: maximum $maximumValue is less than minimum $minimumValue.")
    if (this < minimumValue) return minimumValue
    if (this > maximumValue) return maximumValue
    return this
}
public fun IntProgression.withStep(step: Int): IntProgression {
    checkStepIsPositive(step > 0, step)
    // Keeps the original direction: a descending progression gets a negative step.
    return IntProgression.fromClosedRange(first, last, if (this.step > 0) step else -step)
}
public infix fun Int.until(to: Int): IntRange {
    // Here to - 1 would wrap around to Int.MAX_VALUE, giving a full range instead of an empty one.
    if (to <= Int.MIN_VALUE) return IntRange.EMPTY
    // 0 until 3 gives 0..2.
    return IntRange(this, to - 1)
}
/**
 * Returns this value if it's greater than or equal to the [other] value, or the [other] value if this value is less.
 */
public inline fun Int.maxOf(other: Int): Int {
    // The two-argument call resolves to the kotlin.comparisons function, not to this extension.
    return maxOf(this, other)
}
/**
 * Returns this value if it's greater than or equal to the [other] value, or the [other] value if this value is less.
 */
public inline fun Long.maxOf(other: Long): Long {
    return maxOf(this, other)
}
/**
 * Returns this value if it's less than or equal to the [other] value, otherwise returns the [other] value.
 */
public inline fun Int.minOf(other: Int): Int {
    return minOf(this, other)
}
/**
 * Returns this value if it's less than or equal to the [other] value, otherwise returns the [other] value.
 */
public inline fun Long.minOf(other: Long): Long {
    return minOf(this, other)
}
