package com.customer.entity

/**
 * A customer progress (stage) option: value and name of BusinessConfig.
 */
typealias ProgressItem = BusinessConfig
