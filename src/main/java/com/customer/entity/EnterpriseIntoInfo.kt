package com.customer.entity

/**
 * The record of getSaasIntoById: its callers read it as a field map.
 */
typealias EnterpriseIntoInfo = HashMap<String, Any?>
