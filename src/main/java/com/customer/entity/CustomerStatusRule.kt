/*
 * Holds one status and recycle rule. Each property is a val set to null with no constructor
 * parameter, so a non-null value can only arrive through reflection.
 */
package com.customer.entity

class CustomerStatusRule {

    //客户状态规则大小
    val customerStatusDays: Int? = null
    //客户状态规则类型
    val customerStatusType: Int? = null
    //客户状态规则值
    val customerStatusValue: Int? = null
    //客户状态规则值名称
    val customerStatusValueName: String? = null

    //回收类型
    val followBehavior: Int? = null
    // 回收规则id
    val recycleRulesId: Int? = null
    //规则类型
    val rulesType: Int? = null
    //通过此字段来区分公海和线索海
    val sea: Int? = null
    //用户id
    val userId: Int? = null

}
