// Stand-in for PersistentCookieJar's SetCookieCache: the cookies in memory, one per name, domain,
// path and secure/host-only flags, a newer one replacing an older.
package com.franmontiel.persistentcookiejar.cache

import okhttp3.Cookie

class SetCookieCache : Iterable<Cookie> {
    private val cookies = LinkedHashMap<String, Cookie>()

    fun addAll(newCookies: Collection<Cookie>) {
        newCookies.forEach { cookies[key(it)] = it }
    }

    fun removeAll(old: Collection<Cookie>) {
        old.forEach { cookies.remove(key(it)) }
    }

    override fun iterator(): Iterator<Cookie> = cookies.values.toList().iterator()

    companion object {
        fun key(c: Cookie) = "${if (c.secure) "https" else "http"}://${c.domain}${c.path}|${c.name}|${c.hostOnly}"
    }
}
