/*
 * Forwards the params map to selectUserWallet and returns the resulting ArrayList of UserCoinInfo
 * inside the ResponseBean.
 */
package com.zendelia.rxk.ui.main.work.product

import api.CacheApiClient
import com.customer.entity.ResponseBean
import com.customer.entity.UserCoinInfo

class SelectWallet(private val params: Map<String,Any>)  {

    suspend operator fun invoke(): ResponseBean<ArrayList<UserCoinInfo>>{

        return CacheApiClient.instance.cacheService.selectUserWallet(params)
    }
}
