/*
 * Accepts only strings of exactly 11 characters that start with "1". Later characters are not
 * checked, so "1abcdefghij" passes.
 */
package com.zendelia.rxk.util

object PhoneNumberValidator {

    fun isValidPhone(phone: String?): Boolean {
        if (phone.isNullOrBlank()) return false

        if (!phone.startsWith("1")) return false

        if (phone.length != 11) return false

        return true
    }
}
