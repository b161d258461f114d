/*
 * Sends params to deleteOrderComment; deleteFollowCommentBlock uses it when enterprise and clue
 * are both false.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun deleteFollowCommentPersonalCall(params: Map<String, String>): ResponseBean<Any>{
    return CacheApiClient.instance.cacheService.deleteOrderComment(params)
}
