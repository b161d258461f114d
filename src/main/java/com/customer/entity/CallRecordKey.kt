package com.customer.entity

/**
 * All fields are read-only and stay null until deserialization fills them.
 */
class CallRecordKey {
    //bizType 呼叫的业务类型
    val bizType: Int? = null

    //dataType 数据类型
    val dataType: Int? = null

    //dialScene 呼叫的业务场景
    val dialScene: Int? = null

    //gcId 呼叫资源结果 id
    val gcId: String? = null

    //linkId 关联 id
    val linkId: Int? = null

    //localDialId 本地拨号 id
    val localDialId: Long? = null

    //objectId 关联对象 id
    val objectId: Int? = null
}
