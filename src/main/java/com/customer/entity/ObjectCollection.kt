/*
 * Wraps one mutable map of untyped values keyed by string, starting empty.
 */
package com.customer.entity

class ObjectCollection {
    var collection: HashMap<String, Any> = hashMapOf()
}
