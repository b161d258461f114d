/*
 * Returns the canonical class name of a view, Java class or Kotlin class, or an empty string when
 * the class has none.
 */
package com.zendelia.rxk.dialog.float_window

import kotlin.reflect.KClass

internal fun getViewClassName(view: AbsDoKitView): String {
    return view::class.java.canonicalName ?: ""
}

internal fun getClassName(c: Class<*>): String {
    return c.canonicalName ?: ""
}

internal fun getKClassName(c: KClass<*>): String {
    return c.java.canonicalName ?: ""
}
