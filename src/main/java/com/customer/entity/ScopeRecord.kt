/*
 * Holds one scope entry whose properties are nullable and start as null.
 */
package com.customer.entity

import java.io.Serializable

class ScopeRecord : Serializable {
    var id: Int? = null
        private set
    var userId: Int? = null
        private set
    /**
     * greyOut alone keeps a public setter, so callers can change only this property.
     */
    var greyOut: Int? = null
    var name: String? = null
        private set
    var scopeDep: String? = null
        private set
}
