package com.zendelia.rxk.util

import android.content.Context

/**
 * 登录、改密时的手机号与密码格式校验
 */
object PasswordValidator {

    private val PHONE = Regex("^1\\d{10}$")

    /** 密码：6-20 位，须同时含字母和数字 */
    private val PASSWORD = Regex("^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z\\d]{6,20}$")

    fun isInvalidPhone(phone: CharSequence): Boolean = !PHONE.matches(phone)

    fun isInvalidPassword(password: String): Boolean = !PASSWORD.matches(password)

    fun isInvalidFormat(password: String): Boolean = isInvalidPassword(password)

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()
}
