/*
 * Collapses table-type codes from TableFieldConfig into CustomerType values, giving each
 * non-enterprise table and its enterprise counterpart the same category.
 */
package com.zendelia.rxk.util

import app.config.TableFieldConfig
import com.zendelia.rxk.ui.main.work.CustomerType

object WorkCategoryMapper {
    /**
     * A null value, or any code not listed, returns CUSTOMER, the same result as the customer
     * tables. when takes the first branch that matches, so if two listed codes were equal, the
     * earlier branch would decide the result.
     */
    fun toWorkCategory(value: Int?): CustomerType {
        return when (value) {
            TableFieldConfig.TableType.CUSTOMER_MANAGEMENT.code  -> CustomerType.CUSTOMER
            TableFieldConfig.TableType.ENTERPRISE_CUSTOMER_MANAGEMENT.code  -> CustomerType.CUSTOMER
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR.code -> CustomerType.APPOINTMENT
            TableFieldConfig.TableType.MAKE_APPOINTMENT_ON_DOOR_ENTERPRISE.code -> CustomerType.APPOINTMENT
            TableFieldConfig.TableType.CONTRACT_MANAGEMENT.code -> CustomerType.SIGN
            TableFieldConfig.TableType.CONTRACT_MANAGEMENT_ENTERPRISE.code -> CustomerType.SIGN
            TableFieldConfig.TableType.INTO_MANAGEMENT.code -> CustomerType.INCOME
            TableFieldConfig.TableType.INTO_MANAGEMENT_ENTERPRISE.code -> CustomerType.INCOME
            TableFieldConfig.TableType.COLLECTION_MANAGEMENT.code -> CustomerType.BACK_PAY
            TableFieldConfig.TableType.COLLECTION_MANAGEMENT_ENTERPRISE.code -> CustomerType.BACK_PAY
            TableFieldConfig.TableType.LEAD_MANAGEMENT.code -> CustomerType.CLUE
            TableFieldConfig.TableType.ENTERPRISE_LEAD_MANAGEMENT.code -> CustomerType.CLUE
            TableFieldConfig.TableType.SEAS_CUSTOMER_MANAGEMENT.code  -> CustomerType.SEA
            TableFieldConfig.TableType.SEAS_ENTERPRISE_MANAGEMENT.code  -> CustomerType.SEA
            else -> CustomerType.CUSTOMER
        }
    }
}
