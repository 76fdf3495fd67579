/*
 * One string set per host in SharedPreferences; every read parses the set and drops expired
 * cookies, so each save also prunes them.
 */
package com.pelvovel.repository.net.core.cookies

import android.content.Context
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

/**
 * The cookies the server sets, kept per host in preferences so they outlive the process.
 */
class PersistentCookieStore(context: Context) : CookieJar {
    private val preferences = context.getSharedPreferences("cookies", 0)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        val names = cookies.map { it.name() }
        // A new cookie replaces a stored one of the same name: stored {a, b} plus a response
        // setting b gives {a, new b}.
        val kept = stored(url).filter { it.name() !in names }
        preferences.edit().putStringSet(url.host(), (kept + cookies).map { it.toString() }.toSet()).apply()
    }

    /**
     * Cookie.matches checks the cookie's domain, path and secure flag against url.
     */
    override fun loadForRequest(url: HttpUrl): List<Cookie> = stored(url).filter { it.matches(url) }

    private fun stored(url: HttpUrl): List<Cookie> =
        preferences.getStringSet(url.host(), emptySet())!!.mapNotNull { Cookie.parse(url, it) }
            .filter { it.expiresAt() > System.currentTimeMillis() }
}
