/*
 * Describes an uploaded file by storage key, name and size; a missing size reads as zero.
 */
package com.customer.entity

data class OssUploadBean(
    val ossKey : String? = null,
    val fileName: String? = null,
    val size: Long = 0L
)
