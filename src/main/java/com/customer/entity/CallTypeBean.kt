package com.customer.entity

import java.io.Serializable

/**
 * 呼叫方式Bean
 */
data class CallTypeBean(val callWayBean: CallWay, var lineBean: LineConfig? = null) : Serializable
