/*
 * Groups eight nullable pages of customer search results in one immutable holder, so that all
 * eight sources can be passed and read together as a single value.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.CustomerSearchBean
import com.customer.entity.PageBean

class HomeLiveDataHolder(
    val firstSource: PageBean<CustomerSearchBean>?,
    val secondSource: PageBean<CustomerSearchBean>?,
    val thirdSource: PageBean<CustomerSearchBean>?,
    val fourthSource: PageBean<CustomerSearchBean>?,
    val fifthSource: PageBean<CustomerSearchBean>?,
    val sixthSource: PageBean<CustomerSearchBean>?,
    val seventhSource: PageBean<CustomerSearchBean>?,
    val eighthSource: PageBean<CustomerSearchBean>?,
)
