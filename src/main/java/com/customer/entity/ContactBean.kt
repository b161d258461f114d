package com.customer.entity

/**
 * String fields default to empty but remain nullable, so readers still need null checks.
 */
data class ContactBean(
    var name: String? = "",
    var namePY: String? = "",
    var header: Int? = null,
    var realName: String? = "",
    var phone: String? = "",
    var id: Int? = null,
    var orgDepName: String? = "",
    var orgDepId: Int? = null,
    var cstSource: Int? = null,
    var cstCurrentStatus: Int? = null,
    var isCheck: Boolean = false,
    var isShowCheck: Boolean? = true,
    var leave: Int = 0,
) {
    /** An employee taken from a department's user list: nickname becomes name, baseUserId the id. */
    constructor(nickname: String?, realName: String?, baseUserId: Int) : this(name = nickname, realName = realName, id = baseUserId)
}
