package ranges

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
class IntProgressionIterator(first: Int, last: Int, private val step: Int) : IntIterator() {
    private val finalElement = last
    /**
     * Empty when the step points away from last, for example first 5, last 1, step 1.
     */
    private var hasMore = if (step > 0) first <= last else first >= last
    private var next = if (hasMore) first else last

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = next
        // Stops on an exact match with last, so last must be reachable from first in whole steps.
        if (value == finalElement) {
            if (!hasMore) throw kotlin.NoSuchElementException()
            hasMore = false
        }
        else {
            next += step
        }
        return value
    }
}
