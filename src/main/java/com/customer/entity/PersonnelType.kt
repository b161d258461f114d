package com.customer.entity

/**
 * The customer kind that selects the personnel list, as in CustomerType.
 */
typealias PersonnelType = CustomerType
