/*
 * Holds caller details as nullable values that callers can only read, since every setter is
 * private and nothing in the class assigns them; the class is Serializable.
 */
package com.customer.entity

import java.io.Serializable

class CallCustomerInfo : Serializable {
    var customerId: String? = null
        private set(value) {field = value}
    var plaintextPhone: String? = null
        private set(value) {field = value}
    var brandName: String? = null
        private set(value) {field = value}
    var linkName: String? = null
        private set(value) {field = value}
    var bizType: Int? = null
        private set(value) {field = value}
    var phoneCheckResult: String? = null
        private set(value) {field = value}
    var createTime: String? = null
        private set(value) {field = value}
    var enterpriseName: String? = null
        private set(value) {field = value}
    var objectId: Int? = null
        private set(value) {field = value}
    /**
     * callMark and cstSource are non-null Ints that start at 0, unlike the other numeric fields,
     * which start as null.
     */
    var callMark = 0
        private set(value) {field = value}
    var cstSource = 0
        private set(value) {field = value}
    var dataType: Int? = null
        private set(value) {field = value}
}
