package com.customer.entity

/**
 * An application condition option of a product (its toString already says ApplicationConditions).
 */
typealias ApplicationConditions = ConditionOption
