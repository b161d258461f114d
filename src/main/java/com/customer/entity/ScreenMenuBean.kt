/*
 * Menu entry pairing an optional numeric id, null by default, with a process name.
 */
package com.customer.entity

data class ScreenMenuBean(
    var id: Int? = null,
    var processName: String = "",
)
