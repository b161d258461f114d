/*
 * Loads the selectable options for a table column and publishes them to the view model, keyed by
 * column id.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.config.TableFieldConfig

internal suspend fun FieldViewModel.getComponentData(
    columnId: String,
    columnUseScene: TableFieldConfig.PageKind,
    tableType: Int?,
    openSeaId: Int?,
) {
    val params = mutableMapOf<String, Any>(
        "columnId" to columnId,
        "columnUseScene" to columnUseScene.type
    )
    // Optional values are added only when present, so absent keys are left out rather than sent as
    // null.
    if (tableType != null) params["tableType"] = tableType
    // Negative ids are not sent
    if (openSeaId != null && openSeaId >= 0) params["openSeaId"] = openSeaId
    val response =
        request(true) { CacheApiClient.instance.getCacheService().acquireComponentDataPage(params) }
    // Publishes the pair (columnId, options), and null response data becomes an empty list.
    selectOptions.value = columnId to (response.data ?: arrayListOf())
}
