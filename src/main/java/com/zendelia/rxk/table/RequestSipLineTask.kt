/*
 * Requests SIP dial line selection through getLineSelector with the given parameters and returns a
 * response bean typed as LineConfig.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.LineConfig
import com.customer.entity.ResponseBean

/**
 * Sip 拨号线路的信息请求任务。
 */
class RequestSipLineTask(private val params: Map<String, Any?>) {
    suspend operator fun invoke(): ResponseBean<LineConfig> {
        return CacheApiClient.instance.getCacheService().getLineSelector(params)
    }
}
