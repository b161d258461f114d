package app.data

import java.io.Serializable

/**
 * 地址字段的值：省市区的名称与编码及详细地址
 */
class Address2 : Serializable {
    var pName = ""
    var cName = ""
    var aName = ""
    var province = ""
    var city = ""
    var area = ""
    var detail = ""
}
