package com.customer.entity

/**
 * A customer tag, as in Tag.
 */
typealias CustomerTag = Tag
