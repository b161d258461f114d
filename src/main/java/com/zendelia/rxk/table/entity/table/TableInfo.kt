/*
 * Serializable header record of a table, with every field mutable and defaulting to zero or an
 * empty string, so a new instance needs no arguments.
 */
package com.zendelia.rxk.table.entity.table

import java.io.Serializable

class TableInfo : Serializable {

    var tableType: Int = 0
    var tableGroup: String = ""
    var name: String = ""
    var userId: Long = 0
    var id: Long = 0
    var type: Int = 0
    var sort: Int = 0
    var systemFlag: Int = 0
    var createTime: String = ""
    var updateTime: String = ""
    var createId: Long = 0


}
