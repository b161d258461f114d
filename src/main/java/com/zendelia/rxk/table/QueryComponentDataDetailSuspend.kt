/*
 * Loads the options for one table column and posts them to columnGroupsDisplay, paired with that
 * columnId. Both branches send the same columnId and echoData params. City-picker fields use the
 * echo endpoint, and the other fields use the component-data endpoint.
 */
package com.zendelia.rxk.table

import api.CacheApiClient
import app.config.TableFieldConfig
import app.data.Department
import app.data.FieldOption

suspend fun FieldViewModel.queryComponentDataDetailSuspend(
    columnId: String,
    echoData: String,
    fieldProperty: String
) {
    val params = mutableMapOf<String, Any>()
    params["columnId"] = columnId
    params["echoData"] = echoData
    // Any fieldProperty other than the CITY_PICKER tag takes the component-data path.
    if (fieldProperty != TableFieldConfig.DecorationType.CITY_PICKER.tag) {
        val responseBean = request(true) {
            CacheApiClient
                .cacheService
                .acquireComponentData(params)
        }
        // A null data field posts an empty list, so observers still get this column's id.
        columnGroupsDisplay.value = columnId to (responseBean.data ?: arrayListOf())
    } else {
        val responseBean = request(true) {
            CacheApiClient
                .cacheService
                .acquireComponentEcho(params)
        }
        // City names come back as plain strings; wrap each one as an option
        val fieldOptionWithList = arrayListOf<FieldOption>()
        // Null data skips the loop, and an empty option list is posted.
        responseBean.data?.forEach {
            val cityBean = Department()
            cityBean.label = it
            // The label and the value are the same string, so a city "A" becomes an option with
            // label "A" and value "A".
            cityBean.valueX = it
            fieldOptionWithList.add(cityBean)
        }
        columnGroupsDisplay.value = columnId to fieldOptionWithList
    }
}
