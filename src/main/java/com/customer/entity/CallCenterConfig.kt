package com.customer.entity

/**
 * The call center config of getCallCenterConfigDetail, read as SimCardConfig.
 */
typealias CallCenterConfig = SimCardConfig
