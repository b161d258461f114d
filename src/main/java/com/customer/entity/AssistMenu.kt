package com.customer.entity

/**
 * A permission entry of getUserPermissions: the same record as AssistMenuBean.
 */
typealias AssistMenu = AssistMenuBean
