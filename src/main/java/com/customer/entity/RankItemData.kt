package com.customer.entity

/**
 * One row of the ranking lists, as in StaffInfo.
 */
typealias RankItemData = StaffInfo
