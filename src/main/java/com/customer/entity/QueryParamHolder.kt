/*
 * Keeps three separate mutable query parameter sets; the sales set starts with dateType 10 instead
 * of 50, while task and rank use the shared defaults.
 */
package com.customer.entity

class QueryParamHolder {
    var salesQueryParam = QueryParam(dateType = 10)
    var taskQueryParam = QueryParam()
    var rankQueryParam = QueryParam(rankType = 1)

    data class QueryParam(
        var customerType: Int = 10,
        var departmentType: Int = 0,
        var dateType: Int = 50,
        var startTime: String? = null,
        var endTime: String? = null,
        var rankType: Int = 1,
        var taskIndex: Int = 0
    )

}
