/*
 * Requests a page of enterprise Gh customer rows as key-value maps and returns the raw response to
 * the caller.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.PageBean
import com.customer.entity.ResponseBean

suspend fun ghCustomerListFirstRequest(params:HashMap<String,Any>): ResponseBean<PageBean<HashMap<String,Any?>>> = CacheApiClient.instance.cacheService.listEnterpriseGhPage(params)
