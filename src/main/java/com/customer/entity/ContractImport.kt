/*
 * Holds one imported contract record: the customer's name and phone, the follow-up staff and
 * department, income, money received, service fee, product, manager and create/update audit
 * fields. Ids such as signId and flowOrderId default to -1 and flags to 0, while manager, product
 * and name fields are nullable with empty-string defaults, so callers may leave them out.
 */
package com.customer.entity

import java.io.Serializable
import java.math.BigDecimal

/**
 * As a data class, equals, hashCode and copy use every constructor property, and Serializable
 * requires each property type to be serializable too. String, Int, BigDecimal and Double all are.
 */
data class ContractImport(
    var contractNum:String,//合同编号
    var createTime:String,
    var createUserId:Int,//创建人
    var createUserName:String,
    var cstSource:Int,
    var delFlag: Int = 0,
    var customerRemoved: Int = 0,
    var moveGhStatus: Int = 0,
    var extendColumnV1:String,
    var flowOrderId: Int = -1,
    var enterpriseOrderId: Int = -1,
    var followUserDep:String,//跟进部门
    var followUserDepId:Int,//部门id
    var followUserId:Int,
    var followUserName:String,
    var followUserPhone:String,//负责人电话
    var id:Int,
    var income: BigDecimal,//收入
    var intoMoney:Double,//进款
    var intoState:Int? = null,
    var intoTime:String,
    var manageId:Int? = null,//经理ID
    var manageName:String? = "",//经理Name
    var manageUserName:String? = "",
    var name:String,
    var orderFollowUserName:String,//签单人
    var phone:String,
    var productId:Int? =null,
    var productName:String? ="",
    var remark:String,
    var serviceRate:Double,//服务费
    var signId:Int = -1,
    var quoteEnterpriseSignId: Int = -1,
    var updateTime:String,
    var updateUserId:Int,
    var updateUserName:String,
    var intoId:String = "",
    var realName:String? = "",
    var capitalName:String? = "",
    var customerManage:String? = "",
    var processStatus:Int = -1
):Serializable {
    /**
     * Replaces the generated toString, so a newly added property appears in output only if it is
     * written in here by hand. Nullable fields print as "null" when unset.
     */
    override fun toString(): String {
        // Output starts with "ImportBean(" rather than the class name, so log searches must use
        // that prefix.
        return "ImportBean(contractNum=$contractNum," +
                " createTime=$createTime, createUserId=$createUserId, createUserName=$createUserName," +
                " cstSource=$cstSource, delFlag=$delFlag, customerRemoved=$customerRemoved," +
                " moveGhStatus=$moveGhStatus, extendColumnV1=$extendColumnV1," +
                " flowOrderId=$flowOrderId, enterpriseOrderId=$enterpriseOrderId," +
                " followUserDep=$followUserDep, followUserDepId=$followUserDepId," +
                " followUserId=$followUserId, followUserName=$followUserName," +
                " followUserPhone=$followUserPhone, id=$id, income=$income," +
                " intoMoney=$intoMoney, intoState=$intoState, intoTime=$intoTime," +
                " manageId=$manageId, manageName=$manageName, manageUserName=$manageUserName," +
                " name=$name, orderFollowUserName=$orderFollowUserName, phone=$phone," +
                " productId=$productId, productName=$productName, remark=$remark," +
                " serviceRate=$serviceRate, signId=$signId, quoteEnterpriseSignId=$quoteEnterpriseSignId," +
                " updateTime=$updateTime, updateUserId=$updateUserId, updateUserName=$updateUserName," +
                " intoId=$intoId, realName=$realName, capitalName=$capitalName," +
                " customerManage=$customerManage, processStatus=$processStatus)"
    }
}
