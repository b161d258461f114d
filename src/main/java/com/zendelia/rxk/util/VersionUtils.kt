package com.zendelia.rxk.util

/** 版本号与 PasswordValidator.getVersionName 同源 */
typealias VersionUtils = PasswordValidator
