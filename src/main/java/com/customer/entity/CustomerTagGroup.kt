package com.customer.entity

/**
 * A customer tag group with its tags, as in TagCategory.
 */
typealias CustomerTagGroup = TagCategory
