package com.customer.entity

/**
 * 来源
 */
data class SourceBean(
    var userId: Int = -1,
    var sourceName: String = "",
    var sourceCode: Int = -1,
    var createTime: String = "",
    var id: Int = -1,
    var isInfoFlow: Boolean = false,
    var needFeedback: Boolean = false
)
