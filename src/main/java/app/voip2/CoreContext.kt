/*
 * Pairs an Android Context with a Linphone Core, and only the core is publicly readable.
 */
package app.voip2

import android.content.Context

import org.linphone.core.Core

class CoreContext(
    private val context: Context,
    val core: Core
)
