package com.customer.entity

/**
 * A customer source (来源): the same record as SourceBean.
 */
typealias Source = SourceBean
