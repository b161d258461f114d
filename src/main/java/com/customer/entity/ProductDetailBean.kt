/*
 * Serializable bundle of a product, its capital data and an optional wallet; Java serialization
 * succeeds only if each held type is serializable too.
 */
package com.customer.entity

import java.io.Serializable

data class ProductDetailBean(
    var shopProduct: ShopProduct,
    var userWallet: UserCoinInfo? = null,
    var shopProductCapital: ShopProductCapital
) : Serializable
