/*
 * Describes a customer's product, its price and its guest counts and dates; it is Serializable,
 * and every property is read-only outside the class.
 */
package com.customer.entity

import java.io.Serializable

/**
 * 用户的产品信息
 */
class CustomerProduct : Serializable {

    val name: String = ""

    // 产品价格
    val price: String = ""

    // 扩容金额
    val extensionMoney: String = ""

    // 赠客开通时间
    val startGuestTime: String = ""

    // 赠客截至时间
    val endGuestTime: String = ""

    // 结束智能推广日期
    val smartPromoteDate: String = ""

    /**
     * Ints default to 0 and the two nullable strings default to null, and the private setters
     * leave only this class able to change them.
     */
    var id: Int = 0
        private set

    // 剩余赠客数
    var clueNum: Int = 0
        private set

    // 生效状态
    var effectiveState: Int = 0
        private set

    // 流量购买主体id
    var flowPackageOrganId: Int = 0
        private set

    // 赠送客户总数
    var totalGuestNum: Int = 0
        private set

    // 客户所在城市
    var guestCity: String? = null
        private set

    // 产品id
    var productId: String? = null
        private set

}
