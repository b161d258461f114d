/*
 * Convert between dp and pixels using the display density, rounding to the nearest integer.
 */
package app.ui.dimens

import android.content.Context

fun Context.dip2px(dip: Float): Int {
    // Adding 0.5 before truncation rounds, e.g. 10dp at density 1.5 gives 15.5, which becomes 15.
    return (dip * this.resources.displayMetrics.density + 0.5f).toInt()
}

fun Context.px2dip(px: Float): Int {
    return (px / this.resources.displayMetrics.density + 0.5f).toInt()
}
