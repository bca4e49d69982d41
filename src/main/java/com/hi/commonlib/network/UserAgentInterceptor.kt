/*
 * Adds the stored access token as a "token" header while UserManager reports a logged-in state;
 * otherwise the request passes through unchanged.
 */
package com.hi.commonlib.network

import com.hi.commonlib.common.UserManager

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response: Response
        if (UserManager.isOnLoginState()) {
            response = chain.proceed(
                request.newBuilder()
                    .addHeader(
                        "token", UserManager.getLocalToken()?.access_token ?: ""
                    ).build()
            )
        } else {
            response = chain.proceed(request)
        }
        return response
    }
}
