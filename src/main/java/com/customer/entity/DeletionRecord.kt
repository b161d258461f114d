package com.customer.entity

/**
 * 删除客户的提交记录
 */
class DeletionRecord(
    val id: Int,
    val  reasonForDeletion: String // 删除原因
)
