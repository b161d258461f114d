/*
 * Immutable page of customer details with its page metadata, compared by value.
 */
package com.customer.entity

data class CustomerBean(val datas: List<CustomerDetail>, val meta: PageMetaData)
