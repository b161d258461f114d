package com.customer.entity

/**
 * A notice message of the message groups: the same record as NoticeBean.
 */
typealias NoticeMessage = NoticeBean
