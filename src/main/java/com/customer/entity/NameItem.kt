package com.customer.entity

/**
 * A tag row being edited in a tag group: a new row has no id until it is saved.
 */
class NameItem {
    var id: String? = null
    var name: String? = null
}
