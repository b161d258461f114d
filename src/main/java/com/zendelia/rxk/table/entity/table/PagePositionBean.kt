/*
 * Data class wrapping a list of TableContent, so equality compares that list.
 */
package com.zendelia.rxk.table.entity.table

data class PagePositionBean(
    var positionList: ArrayList<TableContent>
) {

}
