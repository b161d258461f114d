/*
 * Mutable data holder for a SIP pre-check result; every field has a non-null zero or empty
 * default, so it can be built with no arguments.
 */
package com.customer.entity

data class PreCheckSipBean(
    var callType: Int = 0,
    var code: Int = 0,
    var iccid: String = "",
    var msg: String = "",
    var plaintextPhone: String = "",
    var desensitizePhoneNum: String = "",
    var enterpriseName: String = "",
    var linkName: String = "",
    var gcId: String ="",
    var bizType: Int = 0
)
