package com.zendelia.rxk.ui.main.home.call.round

/**
 * Takes a String so it can stand in where a String consumer is needed.
 */
internal class DeleteCacheNoOpCallback {
    // Intentionally ignores the result
    operator fun invoke(it: String) {}
}
