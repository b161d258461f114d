/*
 * Treats null, zero and negative Int or Long values alike. The extension forms need a JvmName
 * because each would otherwise compile to the same static signature as its top-level twin.
 */
package app.util

//数字判断空或者小于1
fun isNullOrLessThanOne(number: Int?): Boolean {
    return number == null || number < 1
}

fun isNullOrLessThanOne(number: Long?): Boolean {
    return number == null || number < 1
}

@JvmName("isNullOrLessThanOneOf")
fun Int?.isNullOrLessThanOne(): Boolean = isNullOrLessThanOne(this)

@JvmName("isNullOrLessThanOneOf")
fun Long?.isNullOrLessThanOne(): Boolean = isNullOrLessThanOne(this)
