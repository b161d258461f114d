/*
 * Wraps the default MMKV instance. Every call does nothing or returns null when that instance is
 * null. Reads supply fixed defaults: empty string, false and -1.
 */
package com.zendelia.rxk.util

import com.tencent.mmkv.MMKV

/**
 * 键值对存储（基于 MMKV）
 */
object KvStore {
    private val kv: MMKV? = MMKV.defaultMMKV()

    fun getString(key: String): String? = kv?.decodeString(key, "")

    /**
     * Values of other types, null included, are dropped without effect, so putting null never
     * clears a key; use remove for that.
     */
    fun put(key: String, value: Any?) {
        when (value) {
            is String -> kv?.encode(key, value)
            is Int -> kv?.encode(key, value)
            is Boolean -> kv?.encode(key, value)
            is Long -> kv?.encode(key, value)
            is Float -> kv?.encode(key, value)
            is Double -> kv?.encode(key, value)
            is ByteArray -> kv?.encode(key, value)
            else -> Unit
        }
    }

    fun getBoolean(key: String): Boolean? = kv?.decodeBool(key,false)

    fun getInt(key: String): Int? = kv?.decodeInt(key, -1)

    fun remove(key: String) {
        kv?.removeValueForKey(key)
    }
}
