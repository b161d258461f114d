/*
 * Holds a contact name and phone plus call-record details; being Serializable lets Java
 * serialization write it whole.
 */
package com.customer.entity

import java.io.Serializable

data class RoundCallPhoneBean(val name: String, val phone: String) : Serializable {
    /**
     * Fields declared in the body are left out of data-class equals, copy and toString, which use
     * only name and phone.
     */
    var callBeginTime: String? = null
        private set
    var callRecordId: Int? = null
        private set
    var callStatus: Int? = null
        private set
    var createTime: String? = null
        private set
    var createUserDept: String? = null
        private set
    var createUserName: String? = null
        private set
    var id: String? = null
        private set

    //电话检查结果
    var phoneCheckResult:String? =null
        private set
    //关联店铺id
    var relateShopOrderId: Int? = null
        private set
    //关联店铺名称
    var relateShopOrderName: String? = null
        private set

}
