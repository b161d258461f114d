// Stand-in for MMKV (com.tencent:mmkv): its native library can't load on this host (Robolectric on a plain JVM), so the
// same calls are kept in SharedPreferences. Only the members the app calls.
package com.tencent.mmkv

import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(private val name: String) {

    // Looked up on each call, so an instance follows the context that initialize() was last given.
    private val prefs: SharedPreferences
        get() = checkNotNull(context) { "You should Call MMKV.initialize() first." }.getSharedPreferences(name, Context.MODE_PRIVATE)

    fun encode(key: String, value: String?): Boolean = prefs.edit().putString(key, value).commit()
    fun encode(key: String, value: Int): Boolean = prefs.edit().putInt(key, value).commit()
    fun encode(key: String, value: Boolean): Boolean = prefs.edit().putBoolean(key, value).commit()
    fun encode(key: String, value: Long): Boolean = prefs.edit().putLong(key, value).commit()
    fun encode(key: String, value: Float): Boolean = prefs.edit().putFloat(key, value).commit()
    fun encode(key: String, value: Double): Boolean = encode(key, value.toRawBits())
    fun encode(key: String, value: ByteArray?): Boolean =
        prefs.edit().putString(key, value?.let { android.util.Base64.encodeToString(it, android.util.Base64.NO_WRAP) }).commit()

    fun decodeString(key: String, defaultValue: String?): String? = prefs.getString(key, defaultValue)
    fun decodeInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)
    fun decodeBool(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun removeValueForKey(key: String) {
        prefs.edit().remove(key).commit()
    }

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun initialize(context: Context): String {
            this.context = context.applicationContext ?: context
            return context.filesDir.absolutePath + "/mmkv"
        }

        @JvmStatic
        fun defaultMMKV(): MMKV? {
            checkNotNull(context) { "You should Call MMKV.initialize() first." }
            return MMKV("mmkv.default")
        }
    }
}
