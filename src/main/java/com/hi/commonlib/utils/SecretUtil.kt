package com.hi.commonlib.utils

import java.security.MessageDigest

/**
 * Request signing and the chapter-content key. Both hash with the app secret the server shares:
 * sign(s) = md5hex(s + secret); the content key of a stamp = the first 16 characters of
 * md5hex(stamp + secret).
 */
object SecretUtil {

    private const val APP_SECRET = "hr-content-2019"

    /**
     * Seconds since the epoch.
     */
    fun stamp(): Long = System.currentTimeMillis() / 1000

    fun sign(s: String): String = md5Hex(s + APP_SECRET)

    /**
     * The url followed by its parameters in key order: url?k1=v1&k2=v2.
     */
    fun getSignUrl(url: String, params: Map<String, Any?>): String {
        // Keys are in natural String order, so {b=2, a=1} gives url?a=1&b=2. A null value is
        // written as the text null.
        return url + "?" + params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
    }

    /**
     * 16 hex characters are 16 ASCII bytes, the AES-128 key length AesUtils needs.
     */
    fun calculateAESPKey(stamp: String): String = md5Hex(stamp + APP_SECRET).substring(0, 16)

    private fun md5Hex(s: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(s.toByteArray(Charsets.UTF_8))
        // %02x writes a negative byte as its unsigned value, so each byte gives exactly two
        // characters and the result is 32.
        return digest.joinToString("") { String.format("%02x", it) }
    }
}
