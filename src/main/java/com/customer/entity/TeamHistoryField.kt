package com.customer.entity

/**
 * One entry of an approval node's history, as ApprovalNode.approvalHistoryBean gives it.
 */
typealias TeamHistoryField = OperationLog
