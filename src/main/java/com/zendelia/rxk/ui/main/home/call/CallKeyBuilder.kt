/*
 * Builds the call key string. It first picks a session key, either from the last contact id or
 * from the customer's enterprise flag, type and line. It then joins that key with the prefix 200,
 * the current user id, a uuid and the phone. The only state it reads is the current user id from
 * UserSession.
 */
package com.zendelia.rxk.ui.main.home.call

import app.util.isNullOrLessThanOne
import com.zendelia.rxk.ui.main.work.CustomerType
import com.zendelia.rxk.util.UserSession

object CallKeyBuilder {
    fun buildCallKey(
        customerId: Int?,
        lineId: Int?,
        isEnterprise: Boolean?,
        customerType: CustomerType?,
        phone: String,
        uuid: String,
        scLastContactId: Int?
    ): String {
        // A last contact id of 1 or more wins over every other input. For example, 57 gives GD57
        // when isEnterprise is true and HD57 otherwise, including when isEnterprise is null.
        val sessionKey = if (scLastContactId != null && scLastContactId.isNullOrLessThanOne().not()) {
            if (isEnterprise == true) {
                "GD$scLastContactId"
            } else {
                "HD$scLastContactId"
            }
        } else {
            // If any of these three is missing, the session key is 0.
            if (customerId == null
                || isEnterprise == null
                || customerType == null
            ) {
                "0"//未创建客户
            } else {
                buildString {
                    val isBusinessValid = lineId != null && lineId >= 0
                    val bidding = if (isEnterprise) {
                        if (customerType == CustomerType.CLUE)
                            "BF" else "BD"//企业线索  企业客户BD
                    } else {
                        if (customerType == CustomerType.CLUE)
                            "AF" else "AD"//商户线索  商户客户AD
                    }
                    // Enterprise keys always take lineId as it stands. Merchant keys use lineId
                    // plus EXT when lineId is 0 or more, e.g. AD3EXT, and otherwise use the
                    // customerId, e.g. AD12.
                    if (isEnterprise) {
                        append("$bidding$lineId")
                    } else if (isBusinessValid) {
                        append("$bidding${lineId}EXT")
                    } else {
                        append("$bidding$customerId")
                    }
                }
            }
        }
        // Example: user 8, session key HD57, uuid u and phone p give 2008#HD57#u#p, with no
        // separator between the prefix and the user id.
        return "%s%s#%s#%s#%s".format(
            "200",
            UserSession.getCurrentUserId(), sessionKey, uuid, phone
        )
    }
}
