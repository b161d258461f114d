package com.customer.entity

/**
 * The call-way settings (its toString already says CallWayBean).
 */
typealias CallWayBean = CallWay
