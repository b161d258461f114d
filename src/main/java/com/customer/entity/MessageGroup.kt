package com.customer.entity

/**
 * A message group with its unread count and last message, as in TabMsgBean.
 */
typealias MessageGroup = TabMsgBean
