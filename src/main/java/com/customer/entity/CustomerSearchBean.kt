package com.customer.entity

/**
 * A hit of the customer and clue searches: the same record as GlobalSearchBean.
 */
typealias CustomerSearchBean = GlobalSearchBean
