package app.data

import com.customer.entity.AddressBean

/**
 * 地址字段的值就是地址实体
 */
typealias Address2 = AddressBean
