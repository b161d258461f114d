/*
 * Runs one of two import calls, chosen by enterprise, through request and stores the returned data
 * in seaData.
 */
package com.zendelia.rxk.ui.main.home

import com.customer.entity.ApiResponse
import com.customer.entity.ImportData

/**
 *    desc  : 请求导入
 */
suspend fun MessageParentVM.requestImportBlock(enterprise: Boolean, params: Map<String, Any>) {
    val request: ApiResponse<ImportData> = if (!enterprise) {//线索
        request { importClueCall(params) }
    } else {//企业
        request { importEnterpriseCall(params) }
    }
    // Only the data field is stored, and the success status is not checked.
    seaData.value = request.data
}
