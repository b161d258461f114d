/*
 * Joins items, optionally transformed, with conjunction, and replaces an empty result through
 * orDefault(def).
 */
package app.util

/**
 * 字符连接列表
 */
fun <T> List<T>.joinToString(
    conjunction: String = ",",
    def: String = "",
    transform: ((T) -> Any?)? = null
): String {
    val str = StringBuffer()
    this.forEach {
        (if (transform != null) transform.invoke(it) else it).let {
            // The test is on the buffer so far, not on the position: ["", " ", "a"] gives " a"
            // with no separators.
            if (str.isBlank()) {
                str.append(it)
            } else {
                str.append(conjunction)
                str.append(it)
            }
        }
    }
    return str.toString().orDefault(def)
}
