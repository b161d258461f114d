package com.customer.entity

/**
 * A sorted to-do list page, as in TodoSortBean.
 */
typealias TodoSortResult = TodoSortBean
