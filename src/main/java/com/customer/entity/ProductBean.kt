/*
 * Pairs one page of loan products with its paging metadata; both are required.
 */
package com.customer.entity

data class ProductBean(
    val datas: List<LoanProduct>,
    val meta: PageMetaData,
)
