/*
 * Two mutable, nullable integer switches for evoke settings; both stay null until assigned.
 */
package com.customer.entity

class EvokeSetting {
    var currentEvokeSwitch:Int? = null
    var pcEvokeMobileSet:Int? = null
}
