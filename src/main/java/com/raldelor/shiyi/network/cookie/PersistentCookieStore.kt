/*
 * Keeps one map per host, keyed by cookie name, domain and path. add merges into it and rewrites
 * that host's whole preference entry, and get filters it at read time. init rebuilds the maps from
 * preferences, one newline-joined entry per host, so cookies saved earlier are back before the
 * first get.
 */
package com.raldelor.shiyi.network.cookie

import android.content.Context
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 * Keeps the cookies of each host in memory and in the "cookies" preferences, so a session cookie
 * survives a restart. Expired cookies are dropped on read.
 */
class PersistentCookieStore(context: Context) {

    private val prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE)
    private val cookies = mutableMapOf<String, MutableMap<String, Cookie>>()

    init {
        for ((host, value) in prefs.all) {
            // Cookie.parse needs a URL to check each cookie's domain, so the stored host is turned
            // back into one, and a host that will not parse is skipped.
            val url = HttpUrl.parse("http://$host/") ?: continue
            val map = mutableMapOf<String, Cookie>()
            (value as? String)?.split("\n")?.mapNotNull { Cookie.parse(url, it) }?.forEach { map[key(it)] = it }
            cookies[host] = map
        }
    }

    /**
     * A cookie with the same name, domain and path replaces the old one, so "sid" sent twice for
     * one host keeps only the newer.
     */
    private fun key(cookie: Cookie) = cookie.name() + "@" + cookie.domain() + cookie.path()

    @Synchronized
    fun add(url: HttpUrl, list: List<Cookie>) {
        val map = cookies.getOrPut(url.host()) { mutableMapOf() }
        list.forEach { map[key(it)] = it }
        // Only persistent cookies are written, so a cookie without an expiry lives in memory only.
        prefs.edit().putString(url.host(), map.values.filter { it.persistent() }.joinToString("\n")).apply()
    }

    @Synchronized
    operator fun get(url: HttpUrl): List<Cookie> {
        val now = System.currentTimeMillis()
        // Expired or non-matching cookies are left out of the result but stay in the map, and an
        // unknown host gives an empty list.
        return cookies[url.host()]?.values?.filter { it.expiresAt() > now && it.matches(url) } ?: emptyList()
    }
}
