/*
 * Holds the process-wide CoreContext in a mutable field that stays null until assigned.
 */
package app.voip2

import android.annotation.SuppressLint

object CurrentContext {
    @SuppressLint("StaticFieldLeak")
    var current: CoreContext? = null
}
