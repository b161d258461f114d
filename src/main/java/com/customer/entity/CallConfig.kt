/*
 * Three read-only integer call settings, fixed once the object is constructed.
 */
package com.customer.entity

class CallConfig(val callIntervalTime: Int, val roundCallSwitch: Int, val notCountDownFlag: Int)
