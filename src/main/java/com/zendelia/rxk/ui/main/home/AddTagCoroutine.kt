/*
 * Adds a tag group through either the order or the enterprise-flow cache endpoint, chosen by the
 * enterprise flag, and passes params to it unchanged.
 */
package com.zendelia.rxk.ui.main.home

import api.CacheApiClient

class AddTagCoroutine(
    private val enterprise: Boolean,
    private val vm: MessageParentVM,
    private val params: MutableMap<String, Any>
) {
    suspend operator fun invoke() {
        val result = if (!enterprise)
            (vm.safeApiCall {
                CacheApiClient.cacheService.addOrderTagGroup(params)
            })
        else
            vm.safeApiCall {
                CacheApiClient.cacheService.addEnterpriseFlowTagGroup(params)
            }

        // A failed call leaves feedbackMessage untouched, and only success posts the confirmation.
        if (result.isSuccess) {
            vm.feedbackMessage.value = "添加成功"
        }
    }
}
