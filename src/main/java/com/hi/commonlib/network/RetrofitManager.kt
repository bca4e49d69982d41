package com.hi.commonlib.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The one ReaderService. The server comes from the system property "reader.base_url" when it is
 * set, else BASE_HTTPS_URL.
 */
object RetrofitManager {

    val baseUrl: String
        get() = System.getProperty("reader.base_url") ?: BASE_HTTPS_URL

    private var service: ReaderService? = null
    private var serviceUrl: String? = null

    /**
     * Synchronized so two threads never build two services or read service and serviceUrl out of
     * step.
     */
    @Synchronized
    fun defaultService(): ReaderService {
        val url = baseUrl
        // The service is rebuilt whenever the property names another server. Otherwise the same
        // instance is returned.
        if (service == null || serviceUrl != url) {
            // Interceptors run in the order they are added, RequestInterceptor first.
            val client = OkHttpClient.Builder()
                .addInterceptor(RequestInterceptor())
                // a refreshed token is in place before the token header goes on
                .addInterceptor(TokenInterceptor())
                .addInterceptor(UserAgentInterceptor())
                .build()
            service = Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ReaderService::class.java)
            serviceUrl = url
        }
        // Not null here: the branch above assigns it whenever it was null.
        return service!!
    }
}
