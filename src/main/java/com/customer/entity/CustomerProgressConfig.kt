package com.customer.entity

/**
 * A customer progress (stage) entry; its callers read it as BusinessConfig.
 */
typealias CustomerProgressConfig = BusinessConfig
