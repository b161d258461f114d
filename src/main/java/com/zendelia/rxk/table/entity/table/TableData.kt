/*
 * Names a group and holds its rows, each row a String-keyed map of nullable values, both mutable
 * and empty by default.
 */
package com.zendelia.rxk.table.entity.table

class TableData {

    //分组的名字
    var tableGroup: String = ""

    //分组下的数据
    var dataList: java.util.ArrayList<HashMap<String, Any?>> = ArrayList()

}
