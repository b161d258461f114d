/*
 * Plain mutable holder for one follow-up record entry, with every field defaulted.
 */
package com.customer.entity

class FollowRecord {
    var followRecordId: Long = 0
    var id = 0
    var userId = 0
    var userName: String = ""
    var remark: String = ""
    var headImg: String = ""
    var createTime: String = ""


}
