package com.customer.entity

/**
 * One node of the role menu tree, as in MenuBean.
 */
typealias MenuItem2 = MenuBean
