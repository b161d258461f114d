/*
 * Serializable group of tags where only id and type are reassignable.
 */
package com.customer.entity

import java.io.Serializable

class TagCategory : Serializable {

    var id = 0

    var type = 0

    val name = ""

    val enable = 1

    /**
     * Exposed as a read-only List, so callers cannot add tags through this property.
     */
    val tagList: List<Tag> = ArrayList()
}
