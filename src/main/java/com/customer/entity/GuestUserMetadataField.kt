/*
 * Mutable field record whose defaults allow building it empty: nullable flags and type,
 * empty-string names, and a fresh metadata list per instance.
 */
package com.customer.entity

data class GuestUserMetadataField(
    var addScore: Boolean? = null,
    var field: String? = "",
    var fieldName: String? = "",
    var guestUserMetadatas: MutableList<GuestUserMetadata> = mutableListOf(),
    var must: Boolean? = null,
    var valueType: Int? = null
) {
    /**
     * Output uses the GuestUserMetadataFieldVo label.
     */
    override fun toString(): String {
        return "GuestUserMetadataFieldVo(addScore=$addScore, field=$field, fieldName=$fieldName, guestUserMetadatas=$guestUserMetadatas, must=$must, valueType=$valueType)"
    }
}
