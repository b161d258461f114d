/*
 * Lists two login modes: a common login and a forced one.
 */
package com.zendelia.rxk.dialog

enum class LoginType {
    COMMON,
    FORCE_LOGIN
}
