package com.customer.entity

/**
 * The customer profile metadata (MetaBean), as it is cached locally and read back.
 */
typealias ApplicantProfile = MetaBean
