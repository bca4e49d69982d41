package com.hi.commonlib.utils

import com.google.gson.Gson

object JsonUtil {

    private val gson = Gson()

    /**
     * Null in, null out, so a missing cache entry reads as no object.
     */
    @JvmStatic
    fun <T> json2Bean(json: String?, cls: Class<T>): T? {
        if (json == null) return null
        // Gson returns null for an empty string as well. Malformed JSON throws
        // JsonSyntaxException.
        return gson.fromJson(json, cls)
    }

    @JvmStatic
    fun bean2Json(obj: Any): String {
        return gson.toJson(obj)
    }
}
