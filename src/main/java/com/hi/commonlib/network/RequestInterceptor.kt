/*
 * Replaces any User-Agent header with the device's default user agent and adds a Product-Name
 * header to each request passing through.
 */
package com.hi.commonlib.network

import com.hi.commonlib.utils.DeviceUtils

import okhttp3.Interceptor
import okhttp3.Response

class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        return chain.proceed(
            request.newBuilder().removeHeader("User-Agent")
                .addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
                .addHeader("Product-Name", "RuoLan").build()
        )
    }
}
