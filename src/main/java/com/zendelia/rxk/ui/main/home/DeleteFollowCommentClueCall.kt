/*
 * Sends params to deleteClueOrderComment; deleteFollowCommentBlock uses it when enterprise is
 * false and clue is true.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient
import com.customer.entity.ResponseBean

suspend fun deleteFollowCommentClueCall(params: Map<String, String>): ResponseBean<Any>{
    return CacheApiClient.instance.cacheService.deleteClueOrderComment(params)
}
