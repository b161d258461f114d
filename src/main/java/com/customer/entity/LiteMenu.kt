package com.customer.entity

/**
 * A flattened menu permission (menuName and perms), as in LiteMenuBean.
 */
typealias LiteMenu = LiteMenuBean
