package com.zendelia.rxk.util

/**
 * 文本格式校验
 */
object RegexUtils {

    fun isChinese(text: CharSequence): Boolean = Regex("^[\\u4e00-\\u9fa5]+$").matches(text)

    fun isMobile(text: CharSequence): Boolean = Regex("^1[3-9]\\d{9}$").matches(text)

    /** 18 位身份证号（末位可为 X）或 15 位老号 */
    fun isIdCard(text: CharSequence): Boolean =
        Regex("^\\d{17}[\\dXx]$|^\\d{15}$").matches(text)

    /** 只含中文、字母、数字 */
    fun isMatch(text: CharSequence): Boolean = Regex("^[\\u4e00-\\u9fa5A-Za-z0-9]*$").matches(text)
}
