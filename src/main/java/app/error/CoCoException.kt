/*
 * Base exception; each construction logs its message under tag CoCo.
 */
package app.error

import app.fragment.DebugLogger

open class CoCoException(override val message: String): IllegalStateException(){
    init {
        DebugLogger.debug("CoCo",this.message)
    }
}
