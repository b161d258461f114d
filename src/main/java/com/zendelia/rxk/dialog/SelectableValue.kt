package com.zendelia.rxk.dialog

/**
 * Pairs a value with a selection flag. It starts unselected with a null value.
 */
class SelectableValue<T> {
    var value: T? = null
    var selected = false

    /** The same flag under the name the adapters read. */
    var isSelected: Boolean
        get() = selected
        @JvmName("assignSelected") set(value) {
            selected = value
        }
}
