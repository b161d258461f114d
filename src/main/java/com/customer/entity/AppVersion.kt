/*
 * Holds one app version record as mutable fields, defaulting to zero or null, with no logic.
 */
package com.customer.entity

class AppVersion {
    var id: Int = 0
    var code: Int = 0
    var publicCode: String? = null
    var description: String? = null
    var linkUrl: String? = null
    var updateTime: String? = null
    var createTime: String? = null
    var update: Int = 0
    var force: Int = 0
    var enable: Int = 0
    var agentType: Int = 0
}
