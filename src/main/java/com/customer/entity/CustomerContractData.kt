package com.customer.entity

import java.io.Serializable
import java.math.BigDecimal

// 客户跟单合同
data class CustomerContractData(
    /**
     * "customerTrackOrderContract": {
     *      "capitalMoney": 0,//资金匹配金额
     *      "contractNum": 0,//合同号(供应链)
     *      "signNum": 0,//签单号
     *      "contractUrl": 0,//合同链接
     *      "createTime": 0,// 创建时间
     *      "createUserName": 0,// 创建人名称
     *      "cstSource": 0,//
     *      "delFlag": 0,//
     *      "extendColumnV1": 0,//
     *      "extendColumnV2": 0,//
     *      "flowOrderId": 0,// 流程单号 
     *      "followUserDep": 0,// 跟单人部门名称
     *      "followUserDepId": 0,// 跟单人部门id
     *      "followUserId": 0,// 跟单人id
     *      "followUserName": 0,// 跟单人名字
     *      "id": 0,//
     *      "loanCategory": 0, // 贷款分类/投资标签
     *      "loanMoney": 0,//贷款金额
     *      "loanTerm": 0,//贷款期限
     *      "name": 0,//客户姓名/企业单位名称
     *      "realName": 0,// 跟单人名字
     *      "orderFollowUserName": 0,// 真实订单跟单人名字
     *      "phone": 0,//客户手机号
     *      "productId": 0,// 渠道产品id
     *      "productName": 0,// 渠道产品名称
     *      "remark": 0,//备注
     *      "replaymentType": 0,//贷款还款方式
     *      "serviceRate": 0,// 服务费比例---
     *      "signFollowUserId": 0, //跟单人id
     */
    //         "updateTime": 0, // 修改时间
    //          "updateUserName": 0,// 修改人名称
    //          "moveGhStatus": 1,// 商机是否转公海 0  否 1 是
    //          "quoteShopProductOrderId": 729227,// 跟单商品 id
    //          "quoteShopEnterpriseOrderId": 176513, // 跟单企业id
    //          "processStatus": 4, // 流程状态 1 已委托 4 已上抛 7 已退回
    var capitalMoney: String,
    var contractNum : String ="",
    var signNum :String = "",
    var contractUrl : String,
    var createTime : String,
    var createUserName : String,
    var cstSource :Int =0,
    var delFlag : Int =0,
    var moveGhStatus: Int = 0,
    var extendColumnV1 : String,
    var extendColumnV2 : String,
    var flowOrderId : Int,
    var enterpriseOrderId : Int,
    var followUserDep : String,
    var followUserDepId : Int,
    var followUserId : Int,
    var followUserName : String,
    var id : Int = -1,
    var loanCategory : Int?,
    var loanMoney : String?,
    var loanTerm : Int?,
    var name : String,
    var realName : String,
    var orderFollowUserName : String,
    var phone : String,
    var productId: Int?,
    var productName : String,
    var remark : String,
    var replaymentType  :Int?,
    var serviceRate  :BigDecimal,
    var signFollowUserId : Int?,
    var sincerityGold : BigDecimal?,
    var sincerityType : Int?,
    var updateTime : String,
    var updateUserName  :String,
    var quoteShopProductOrderId: Int = -1,
    var quoteShopEnterpriseOrderId: Int = -1,
    var processStatus: Int = -1

): Serializable
