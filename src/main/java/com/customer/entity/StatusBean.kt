/*
 * Status flag with optional name; id defaults to -1, content to empty.
 */
package com.customer.entity

data class StatusBean(
        var name: String? = null,
        var status: Boolean,
        var id: Int? = -1,
        var content: String? = ""
)
