/*
 * Sets a field's editability from customer source values in a map, and only for VIP users. Each
 * branch pairs detailEditFlag 1 with forbid false, and 0 with true.
 */
package com.zendelia.rxk.util

import app.data.FieldDefinition
import app.util.getInt

object FieldEditPolicy {
    /**
     * Sets whether the field may be edited, based on the customer's source values in usrMap.
     */
    fun applyEditPolicy(field: FieldDefinition, usrMap: HashMap<String, Any?>?) {

        // For non-VIP users the field is left unchanged.
        if (CallPermissions.isVipUser().not()) return

        // A missing map or cstSource becomes -1, which leads to the editable branch below.
        val cstSource = usrMap?.getInt("cstSource") ?: -1
        val cstSourceType = usrMap?.getInt("cstSourceType")
        val cstSourceEnable = usrMap?.getInt("cstSourceEnable")

        when {
            (cstSource > 400) && (cstSourceType != null) && (cstSourceType == 0) -> {
                // With cstSource above 400 and type 0, only an enable value of exactly 0 allows
                // editing. For example, 401 with type 0 and a missing enable locks the field.
                when {
                    (cstSourceEnable == null) || (cstSourceEnable != 0) -> {
                        field.detailEditFlag = 0
                        field.forbid = true
                    }

                    else -> {
                        field.detailEditFlag = 1
                        field.forbid = false
                    }
                }
            }

            ((cstSource > 400) && (cstSourceEnable != null) && (cstSourceEnable == 0)) || (cstSource == -1) -> {
                field.detailEditFlag = 1
                field.forbid = false
            }

            else -> {
                field.detailEditFlag = 0
                field.forbid = true
            }
        }
    }
}
