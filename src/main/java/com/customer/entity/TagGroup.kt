/*
 * Mutable group of NameItem tags; id and name start null and tagList starts empty.
 */
package com.customer.entity

class TagGroup {
    var id: Int? = null
    var name: String? = null
    var tagList: List<NameItem> = mutableListOf()

    constructor()
}
