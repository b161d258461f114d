/*
 * Holds a sea value with its status rule list; both start null and only this class can set them.
 */
package com.customer.entity

class SeaDetailBean {
    var detailVOList: List<CustomerStatusRule>? = null
        private set
    var sea: String? = null
        private set
}
