/*
 * Loads an order's field map into mapResult, and the clue flag decides which request is sent.
 */
package com.zendelia.rxk.table

internal suspend fun FieldViewModel.CustomerDetailsLoader(
    clue: Boolean,
    showProgressDialog: Boolean,
    ignoreDeleted: Boolean,
    params: Map<String, Any>
) {
    // ignoreDeleted only matters when clue is false, because the clue lookup never reads it.
    val result = if (!clue) {
        requestApi(
            showProgressDialog) {
                CustomerDetailsIgnoreDeletedRequest(
                    ignoreDeleted,
                    params
                )
            }
    } else {
        requestApi(showProgressDialog) { CustomerDetailsRequest(params) }
    }
    // A failure sets mapResult to null, but a success with null data leaves its previous value.
    if (result.isSuccess) {
        result.data?.let {
            mapResult.value = it
        }
    } else {
        mapResult.value = null
    }
}
