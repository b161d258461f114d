/*
 * Groups a shop product with its capital form; both are optional and start as null.
 */
package com.customer.entity

data class SendProductBean(
    var shopProduct: SendShopProduct? = null,
    var shopProductCapital: ShopCapitalForm? = null
)
