/*
 * Customer categories with fixed codes 1 to 8; CallFragment compares only CLUE and CUSTOMER.
 */
package com.zendelia.rxk.ui.main.work

enum class CustomerType(val code: Int) {
    CUSTOMER(1),

    APPOINTMENT(2),

    SIGN(3),

    INCOME(4),

    BACK_PAY(5),

    CLUE(6),

    SEA(7),

    PRODUCT(8)
}
