/*
 * Queries the CallWay from the cache service with an empty ordered parameter map and returns the
 * raw ResponseBean.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import com.customer.entity.CallWay
import com.customer.entity.ResponseBean

public class RequestCallWayFetch() {
    public suspend operator fun invoke(): ResponseBean<CallWay> =
        CacheApiClient.instance.getCacheService().queryCallWay(linkedMapOf())
}
