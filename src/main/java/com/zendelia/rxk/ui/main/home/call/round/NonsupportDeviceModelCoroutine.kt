/*
 * Fetches the special phone-model call configuration from the cache service as a call status bean,
 * invoked as a parameterless suspend function.
 */
package com.zendelia.rxk.ui.main.home.call.round

import com.customer.entity.CallStatusBean
import com.customer.entity.ResponseBean
import api.CacheApiClient

internal class NonsupportDeviceModelCoroutine(
    private val params: Map<String, Any>
) : suspend () -> ResponseBean<CallStatusBean> {
    override suspend fun invoke(): ResponseBean<CallStatusBean> =
        CacheApiClient.getCacheService().getSpecialPhoneModelConf(params)
}
