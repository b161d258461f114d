package com.customer.entity

/**
 * An employee in the personnel lists: the same record as ContactBean.
 */
typealias Contact = ContactBean
