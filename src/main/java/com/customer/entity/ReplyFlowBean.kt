package com.customer.entity

/**
 * An approval process row of the reply flow list, as in ReplayFlowBean.
 */
typealias ReplyFlowBean = ReplayFlowBean
