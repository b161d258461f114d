/*
 * Saves a customer or a clue by picking one of four service calls from the clue and addEdit flags.
 * It then reports the result through callStatus, or passes the new id to
 * addFollowAfterCreateCustomer.
 */
package com.zendelia.rxk.table

import app.util.getInt
import com.customer.entity.CustomerFollowBean

suspend fun FieldViewModel.requestAddCustomerSuspend(
    clue: Boolean,
    params: Map<String, Any?>,
    addEdit: Boolean,
    operatorTag: Boolean,
    followFieldParams: Map<String, Any?>,
) {
    // Works on a copy, so adding dataType (-1 for a clue, 1 otherwise) and operatorTag never
    // changes the caller's map.
    val dataMap = params.toMutableMap()
    if (clue) {
        dataMap["dataType"] = -1
    } else {
        dataMap["dataType"] = 1
    }
    // operatorTag is added only when addEdit is false; for example, clue=true with addEdit=false
    // goes to addClueCustomerSuspend.
    val response = if (!addEdit) {
        if (operatorTag) {
            dataMap["operatorTag"] = 1
        }
        if (clue) {
            requestApi { addClueCustomerSuspend(dataMap) }
        } else {
            requestApi { addCustomerSuspend(dataMap) }
        }
    } else {
        if (!clue) {
            requestApi { addCustomerEditSuspend(dataMap) }
        } else {
            requestApi { addCustomerEditClueSuspend(dataMap) }
        }
    }
    // When the request fails, nothing is posted to callStatus.
    if (response.isSuccess) {
        val customerId = response.data?.getInt("id")
        // The follow step needs addEdit, a positive id and at least one follow field. Otherwise
        // the id is posted, and a missing id becomes the text "null".
        if (addEdit && customerId != null && customerId > 0 && followFieldParams.keys.isNotEmpty()) {
            addFollowAfterCreateCustomer(customerId, false, clue, followFieldParams, callStatus)
        } else {
            callStatus.postValue(CustomerFollowBean(customerId.toString()))
        }
    }
}
