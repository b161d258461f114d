/*
 * Serializable call settings: the allowed call types as a string, the in-call pop-up switch, the
 * seat's default call type and the seat switch.
 */
package com.customer.entity

import java.io.Serializable

data class CallWay(

		/**
		 * 可选的呼叫方式
		 */
		var organCallTypes: String? = "",

		/**
		 * 通话中是否开启弹屏
		 */
		var popWindow: Int = 0,


		/**
		 * 坐席默认的外呼方式
		 */
		var staffDefaultCallType: Int = 0,

		var seatSwitch: Boolean = false
) : Serializable {
	override fun toString(): String {
		return "CallWayBean(organCallTypes=$organCallTypes, popWindow=$popWindow, staffDefaultCallType=$staffDefaultCallType, seatSwitch=$seatSwitch)"
	}
}
