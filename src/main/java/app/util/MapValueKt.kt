/*
 * Typed readers over a Map<String, Any?>. Every getter reads the entry through getString, parses
 * that text, and returns the given default instead of throwing. The @JvmName wrappers expose
 * map-first overloads whose names cannot clash with the extensions' static JVM signatures.
 */
package app.util

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal

fun Map<String,Any?>.getBoolean(key: String, defaultValue: Boolean = false): Boolean {
    return try {
        // A null entry returns the default; otherwise String.toBoolean is true only for "true" in
        // any case, so "1" or "yes" give false.
        if (get(key) == null) defaultValue else getString(key).toBoolean()
    } catch (e: Exception) {
        defaultValue
    }
}

@JvmName("getBooleanOf")
fun getBoolean(map: Map<String, Any?>, key: String, defaultValue: Boolean = false): Boolean =
    map.getBoolean(key, defaultValue)

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun Map<String,Any?>.getFloat(key: String, defaultValue: Float = 0F): Float {
    return try {
        // Going through BigDecimal accepts forms such as "3.5" or "1e2", and any text it cannot
        // parse falls back to defaultValue.
        BigDecimal(getString(key)).toFloat()
    } catch (e: Exception) {
        defaultValue
    }
}

fun Map<String,Any?>.getHashMap(key: String): HashMap<String, Any> {
    // The value's string form is parsed as JSON into a map; a parse failure or a null result from
    // Gson both end as an empty HashMap.
    return (try {
        GsonUtils.fromJson<HashMap<String, Any>>(
            getString(key),
            object : TypeToken<HashMap<String, Any>>(){}.type
        )
    } catch (e: Exception) {
        HashMap<String, Any>()
    } as HashMap<String, Any>?) ?: HashMap()
}

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun Map<String,Any?>.getInt(key: String, defaultValue: Int = 0): Int {
    return try {
        // BigDecimal.toInt drops the fraction toward zero ("2.9" gives 2, "-2.9" gives -2) and
        // keeps only the low 32 bits on overflow.
        BigDecimal(getString(key)).toInt()
    } catch (e: Exception) {
        defaultValue
    }
}

@JvmName("getIntOf")
fun getInt(map: Map<String, Any?>, key: String, defaultValue: Int = 0): Int = map.getInt(key, defaultValue)

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun Map<String,Any?>.getLong(key: String, defaultValue: Long = 0L): Long {
    return try {
        // The same truncation applies here, but it keeps the low 64 bits on overflow.
        BigDecimal(getString(key)).toLong()
    } catch (e: Exception) {
        defaultValue
    }
}

@JvmName("getLongOf")
fun getLong(map: Map<String, Any?>, key: String, defaultValue: Long = 0L): Long = map.getLong(key, defaultValue)

@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun Map<String,Any?>.getInteger(key: String, defaultValue: Int?): Int? {
    // Works like getInt, but the default may be null, so a caller can tell a missing or unparsable
    // entry apart from 0.
    return try {
        BigDecimal(getString(key)).toInt()
    } catch (e: Exception) {
        defaultValue
    }
}

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
fun Map<String,Any?>.getString(key: String, defValue: String = ""): String {
    return get(key).toStringOrDefault(defValue)
}

@JvmName("getStringOf")
fun getString(map: Map<String, Any?>, key: String, defValue: String = ""): String = map.getString(key, defValue)

//安全的获取字符串，防止值为空、null
//纯数字，去掉小数点后面的0
fun Map<String,Any?>.getStringSafe(key: String, defValue: String = "-"): String {
    return get(key).toStringOrDefault().trimTrailingZeros().orDefault(defValue)
}

@JvmName("getStringSafeOf")
fun getStringSafe(map: Map<String, Any?>, key: String, defValue: String = "-"): String = map.getStringSafe(key, defValue)
