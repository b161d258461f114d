// Stand-in for PersistentCookieJar's SharedPrefsCookiePersistor: keeps cookies in the
// "CookiePersistence" SharedPreferences, each as its Set-Cookie text with the host it came from.
package com.franmontiel.persistentcookiejar.persistence

import android.content.Context
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import okhttp3.Cookie
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class SharedPrefsCookiePersistor(context: Context) {
    private val prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE)

    fun loadAll(): List<Cookie> = prefs.all.values.mapNotNull { value ->
        val (host, text) = (value as? String)?.split('\n', limit = 2)?.takeIf { it.size == 2 } ?: return@mapNotNull null
        "https://$host/".toHttpUrlOrNull()?.let { Cookie.parse(it, text) }
    }

    fun saveAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.putString(SetCookieCache.key(it), "${it.domain}\n$it") }
        editor.apply()
    }

    fun removeAll(cookies: Collection<Cookie>) {
        val editor = prefs.edit()
        cookies.forEach { editor.remove(SetCookieCache.key(it)) }
        editor.apply()
    }
}
