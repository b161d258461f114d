package com.zendelia.rxk.table

// Callback that ignores the given string.
private object EmptyStringAction : (String) -> Unit {
    /**
     * Singleton object, so every caller shares one no-op instance.
     */
    override fun invoke(it: String) {
    }
}
