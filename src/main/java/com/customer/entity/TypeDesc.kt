/*
 * Pairs an integer type with a text description; both are mutable and default to 0 and empty.
 */
package com.customer.entity

class TypeDesc {
     var type = 0
     var desc: String = ""
}
