/*
 * Converts dp and sp values to pixels with the display metrics of BaseApp.context, in three forms:
 * a raw float, a truncated int and a rounded int, plus top-level wrappers for callers that prefer
 * passing the value as an argument.
 */
package app.util

import android.util.TypedValue
import com.zendelia.rxk.app.BaseApp

/**
 * 注意：
 * 把平常使用的dp单位转换px单位
 */

fun Float.dpToPxF(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        BaseApp.context.resources.displayMetrics
    )
}

fun Int.dpToPxF(): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        BaseApp.context.resources.displayMetrics
    )
}

fun Int.dpToPxFloatFromInt(): Float = dpToPxF()

fun dpToPxFloat(value: Float): Float = value.dpToPxF()

/**
 * dp > px	(返回int)
 *
 * @return px
 */
fun Int.dpToPx(): Int {
    // toInt truncates, so at density 2.75 a value of 3 dp gives 8.25 px and returns 8.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        BaseApp.context.resources.displayMetrics
    ).toInt()
}

/**
 * The JvmName is needed because Int.dpToPx() already compiles to a static dpToPx(int), which would
 * clash with this function's JVM signature.
 */
@JvmName("dpToPxOf")
fun dpToPx(value: Int): Int = value.dpToPx()

val Int.dpToPx: Int
    get() = dpToPx()

fun Float.dpToPxRounded(): Int {
    // Adding 0.5 before truncating rounds positive results to the nearest pixel: at density 1.5, 1
    // dp is 1.5 px and gives 2, where dpToPx gives 1.
    return (TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        BaseApp.context.resources.displayMetrics
    ) + 0.5f).toInt()
}

@JvmName("dpToPxRoundedOf")
fun dpToPxRounded(value: Float): Int = value.dpToPxRounded()

/**
 * sp > px
 *
 * @return px
 */
fun Int.spToPx(): Float {
    // COMPLEX_UNIT_SP applies the user's font scale as well as the screen density, so the result
    // can differ from dpToPxF for the same number.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        BaseApp.context.resources.displayMetrics
    )
}
