/*
 * Stores a JSON string and parses it into a CallRateLimit on every read of simCallLimitBean. A
 * null string, a parse exception or a null parse result all yield CallRateLimit(0, 0, 0).
 */
package com.customer.entity

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken

class SimCardConfig {

    var simCardAutoConfigInfo: String? = null
        private set

    val simCallLimitBean: CallRateLimit
        get() = simCardAutoConfigInfo?.let {
            (try {
                GsonUtils.fromJson<CallRateLimit?>(it, TypeToken.get(CallRateLimit::class.java).type)
            } catch (e: Exception) {
                null
            } ?: CallRateLimit(0, 0, 0))
        } ?: CallRateLimit(0, 0, 0)
}
