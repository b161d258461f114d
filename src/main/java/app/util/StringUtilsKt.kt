/*
 * Kotlin extensions for formatting, parsing and null handling of strings, several with a @JvmName
 * top-level twin that only forwards to them so the two don't clash at the JVM level. The number
 * routines catch every exception and fall back to a default, the input, or an empty string instead
 * of throwing.
 */
package app.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern

fun StringBuilder.appendColoredText(str: String, color: String? = null): StringBuilder = apply {
    // Only a color starting with # is wrapped, so ("5", "#FF0000") appends <font
    // color='#FF0000'>5</font>; any other color appends str plain.
    if (color != null && color.startsWith("#")) {
        append("<font color='${color}'>${str}</font>")
    } else {
        append(str)
    }
}

/** 统计 str 在字符串中作为单个字符出现的次数 */
fun String.countOccurrences(str: String): Int {
    var start = 0
    var count = 0
    while (start < length) {
        // str is compared with one character at a time, so a str of two or more characters always
        // counts 0.
        if (str == this[start].toString()) count++
        start++
    }
    return count
}

/** 获取 . 之后的部分 */
fun getSuffixAfterDot(dotStr: String?): String {
    var numStr = ""
    try {
        val str = dotStr.orEmpty()
        // With no dot, indexOf gives -1 and the whole string comes back: "12.5" gives "5", while
        // "125" gives "125".
        numStr = str.substring(str.indexOf(".") + 1)
    } catch (_: Exception) {
    }
    return numStr
}

@JvmName("getSuffixAfterDotOf")
fun String?.getSuffixAfterDot(): String = getSuffixAfterDot(this)

/** 去除 BigDecimal 结尾的 0 */
fun BigDecimal.toPlainNoTrailingZeros(): String {
    var value = ""
    try {
        // A value whose Float form is 0 gives "0", including values too small for a Float such as
        // 1E-50; "1.500" gives "1.5".
        value = if (this.toFloat() == 0f) "0" else this.stripTrailingZeros().toPlainString()
    } catch (_: Exception) {
    }
    return value
}

/** 保留小数 */
fun String.roundToScale(scale: Int = 2): String {
    return try {
        // HALF_DOWN rounds ties toward zero: "2.345" gives "2.34" and "2.346" gives "2.35";
        // unparsable text gives an empty string.
        BigDecimal(this).setScale(scale, RoundingMode.HALF_DOWN).toString()
    } catch (_: Exception) {
        ""
    }
}

@JvmName("roundToScaleOf")
fun roundToScale(value: String, scale: Int = 2): String = value.roundToScale(scale)

/**
 * 千分位
 */
fun String.formatThousands(): String {
    var value = this
    try {
        // Only the integer part is grouped and the fraction is appended untouched, so
        // "1234567.891" gives "1,234,567.891"; unparsable input comes back unchanged.
        value = if (this.contains(".")) {
            val split = this.split(".")
            val first = split[0]
            val last = split[1]
            val pattern = DecimalFormat("#,###")
            pattern.format(BigDecimal(first)) + "." + last
        } else {
            val pattern = DecimalFormat("#,###")
            pattern.format(BigDecimal(this))
        }
    } catch (_: Exception) {
    }
    return value
}

fun String.containsEmoji(): Boolean {
    // The pattern is compiled on each call, and one matching character anywhere makes the result
    // true.
    return java.util.regex.Pattern.compile(
        "(?:[\uD83C\uDF00-\uD83D\uDDFF]|[\uD83E\uDD00-\uD83E\uDDFF]|[\uD83D\uDE00-\uD83D\uDE4F]|" +
                "[\uD83D\uDE80-\uD83D\uDEFF]|[\u2600-\u26FF]\uFE0F?|[\u2700-\u27BF]\uFE0F?|\u24C2\uFE0F?|" +
                "[\uD83C\uDDE6-\uD83C\uDDFF]{1,2}|[\uD83C\uDD70\uD83C\uDD71\uD83C\uDD7E\uD83C\uDD7F\uD83C\uDD8E\uD83C\uDD91-\uD83C\uDD9A]\uFE0F?|" +
                "[\u0023\u002A\u0030-\u0039]\uFE0F?\u20E3|[\u2194-\u2199\u21A9-\u21AA]\uFE0F?|" +
                "[\u2B05-\u2B07\u2B1B\u2B1C\u2B50\u2B55]\uFE0F?|[\u2934\u2935]\uFE0F?|[\u3030\u303D]\uFE0F?|" +
                "[\u3297\u3299]\uFE0F?|[\uD83C\uDE01\uD83C\uDE02\uD83C\uDE1A\uD83C\uDE2F\uD83C\uDE32-\uD83C\uDE3A\uD83C\uDE50\uD83C\uDE51]\uFE0F?|" +
                "[\u203C\u2049]\uFE0F?|[\u25AA\u25AB\u25B6\u25C0\u25FB-\u25FE]\uFE0F?|[\u00A9\u00AE]\uFE0F?|" +
                "[\u2122\u2139]\uFE0F?|\uD83C\uDC04\uFE0F?|\uD83C\uDCCF\uFE0F?|" +
                "[\u231A\u231B\u2328\u23CF\u23E9-\u23F3\u23F8-\u23FA]\uFE0F?)"
    )
        .matcher(this)
        .find()
}

// 辅助函数
infix fun String?.orDefault(defValue: String): String =
    if (this == null || this.isBlank()) defValue else this

@JvmName("orDefaultOf")
fun orDefault(value: String?, defValue: String): String = value.orDefault(defValue)

fun String?.orEmpty(): String = this.orDefault("")

@JvmName("orEmptyOf")
fun orEmpty(value: String?): String = value.orEmpty()

/**
 * Returns false for null, for blank text, and for any value whose toString is "null".
 */
fun Any?.hasText(): Boolean = this.toStringOrDefault().isNotEmpty()

@JvmName("hasTextOf")
fun hasText(value: Any?): Boolean = value.hasText()

/** 去除 String 小数结尾的 0 */
fun String.trimTrailingZeros(): String {
    var value = this
    try {
        // Follows the same rule as toPlainNoTrailingZeros, but unparsable input returns itself
        // instead of an empty string.
        value = if (BigDecimal(value).toFloat() == 0f) "0" else BigDecimal(value).stripTrailingZeros().toPlainString()
    } catch (_: Exception) {
    }
    return value
}

@JvmName("trimTrailingZerosOf")
fun trimTrailingZeros(value: String): String = value.trimTrailingZeros()

/**
 * 安全的可空Object to String
 */
fun Any?.toStringOrDefault(defValue: String = ""): String {
    val value = this.toString()
    // A null receiver prints as "null", so this check maps null, and also the literal text null,
    // to defValue.
    return if (value.isNullOrBlank() || "null" == value) defValue else value
}

/** Takes both arguments: a single String argument would bind to the receiver form on an implicit this. */
@JvmName("toStringOrDefaultOf")
fun toStringOrDefault(value: Any?, defValue: String): String = value.toStringOrDefault(defValue)

fun Any?.toStringOrDefaultWithDefaults(): String = toStringOrDefault()

/**
 * 安全地将字符串转换为Float
 */
fun String?.parseFloatOrZero(): Float {
    return try {
        // Null, blank or non-numeric text all throw here and give 0f.
        this.orEmpty().toFloat()
    } catch (_: Exception) {
        0.00f
    }
}

@JvmName("parseFloatOrZeroOf")
fun parseFloatOrZero(value: String?): Float = value.parseFloatOrZero()

/**
 * 安全地将字符串转换为Int
 */
fun String?.parseIntOrDefault(defaultValue: Int = 0): Int {
    var value = defaultValue
    try {
        if (this.isNullOrEmpty()) return value
        // Decimals are cut toward zero, so "12.9" gives 12 and "-3.7" gives -3; a value outside
        // Int range makes intValueExact throw, and defaultValue comes back.
        value = BigDecimal(this).setScale(0, RoundingMode.DOWN).intValueExact()
    } catch (_: Exception) {
    }
    return value
}

@JvmName("parseIntOrDefaultOf")
fun parseIntOrDefault(value: String?, defaultValue: Int = 0): Int = value.parseIntOrDefault(defaultValue)

fun String?.parseIntOrDefaultWithDefaults(): Int = parseIntOrDefault()

/**
 * 安全地将字符串转换为Long
 */
fun String?.parseLongOrDefault(defaultValue: Long = 0L): Long {
    var value = defaultValue
    try {
        if (this.isNullOrEmpty()) return value
        // Uses the same truncation as parseIntOrDefault, returning defaultValue beyond Long range.
        value = BigDecimal(this).setScale(0, RoundingMode.DOWN).longValueExact()
    } catch (_: Exception) {
    }
    return value
}

@JvmName("parseLongOrDefaultOf")
fun parseLongOrDefault(value: String?, defaultValue: Long = 0L): Long = value.parseLongOrDefault(defaultValue)
