package com.customer.entity

/**
 * The record of getSaasIntoById (enterprise loan application): its caller reads the fields under `into`.
 */
typealias EnterpriseIntoInfo = ParamsHolder
