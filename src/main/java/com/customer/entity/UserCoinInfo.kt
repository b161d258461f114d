/*
 * Holds one user's coin figures, with read-only properties, and derives a display name from them.
 */
package com.customer.entity

import app.util.orDefault
import app.util.orEmpty

class UserCoinInfo {
    var id: Int? = null
        private set(value) { field = value }
    var code: String? = null
        private set(value) { field = value }
    var realName: String? = null
        private set(value) { field = value }
    var userName: String? = null
        private set(value) { field = value }
    var totalCoin: String? = null
        private set(value) { field = value }
    var type: Int? = null
        private set(value) { field = value }
    var coin: String? = null
        private set(value) { field = value }

    /**
     * Passes realName, run through orEmpty, as the default for userName, then passes "-" as the
     * default for that result; the app.util helpers decide when a default applies.
     */
    fun getFixName(): String{
        return (userName.orDefault(realName.orEmpty())).orDefault("-")
    }
}
