/*
 * Mutable contact person record; it is Serializable, so instances can be written as Java
 * serialized objects.
 */
package com.customer.entity

import java.io.Serializable

/**
 * 联系人 实体类
 */
class ContactPerson : Serializable {
    var id: Int = 0
    var linkName: String? = null
    var duty: String? = null
    /**
     * Both phone fields are non-null and start empty instead of null.
     */
    var phone: String = ""
    var linkPhone: String = ""
    var remark: String? = null
    var phoneCheckResult: Int = -1 //电话检查结果，默认 -1
    var userId: Int = 0
    var keyDecisionMaker: Int? = 0
    var order: Int? = 0
}
