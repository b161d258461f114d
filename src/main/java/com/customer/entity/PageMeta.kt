package com.customer.entity

/**
 * The paging block of a list response; the same fields as PageMetaData.
 */
typealias PageMeta = PageMetaData
