/*
 * Keeps the stored login token fresh before a request goes on. When UserManager reports the token
 * expired, it synchronously posts a signed refresh request, saves the returned token, and only
 * then proceeds. On three specific error codes it drops the stored user and fetches a tourist
 * token keyed to the device id. Both calls use a fresh OkHttpClient with no interceptors, so they
 * never re-enter this interceptor.
 */
package com.hi.commonlib.network

import android.util.Log

import com.google.gson.Gson
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.utils.DeviceUtils
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (UserManager.isTokenExpired()) {
            refreshToken()
        }
        return chain.proceed(request)
    }

    private fun refreshToken() {
        // Precondition: a local user must exist whenever the token is expired, because the !!
        // throws otherwise.
        val localUser = UserManager.getLocalUser()!!
        val user_id = localUser.user_id
        val stamp = SecretUtil.stamp()
        // The signature is computed from the same id and stamp locals that go into the form,
        // keeping the signed and sent values identical.
        val signUrl = SecretUtil.getSignUrl(
            "https://api.reader.example/hi_reader/v1/token/refresh",
            mapOf(
                "id" to user_id,
                "stamp" to stamp
            )
        )
        val signVerify = SecretUtil.sign(signUrl)
        val formBody = FormBody.Builder()
            .add("id", user_id.toString())
            .add("stamp", stamp.toString())
            .add("sign", signVerify)
            .build()
        Log.i(
            "TokenInterceptor",
            "刷新access_token：url = https://api.reader.example/hi_reader/v1/token/refresh"
        )
        val client = OkHttpClient()
        // The refresh token, not the access token, goes in the token header; if no token is
        // stored, the header value is empty.
        val request = Request.Builder()
            .url(RetrofitManager.baseUrl + "hi_reader/v1/token/refresh")
            .post(formBody)
            .removeHeader("User-Agent").addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
            .addHeader("token", UserManager.getLocalToken()?.refresh_token ?: "")
            .build()
        val newCall = client.newCall(request)
        try {
            val response = newCall.execute()
            if (response.isSuccessful) {
                val gson = Gson()
                val hrToken =
                    gson.fromJson<HRToken>(response.body()?.string(), HRToken::class.java)
                UserManager.saveTokenInfo(hrToken)
                Log.i("TokenInterceptor", "token刷新成功：expires_id = ${hrToken.expires_in}")
            } else {
                val gson = Gson()
                val error =
                    gson.fromJson<HRError>(response.body()?.string(), HRError::class.java)
                // Only these error codes clear the stored user and go on with a tourist token for
                // this device. Other failures keep the local user, so the next expired-token
                // request will try the refresh again.
                if (error.error_code == 40003 || error.error_code == 4005 || error.error_code == 4006) {
                    // Clearing comes before initTouristToken, so the tourist token saved there is
                    // not wiped by this clear.
                    UserManager.clearUserInfo()
                    initTouristToken()
                    ToastUtil.showShortToast("${error.msg}")
                }
                Log.e("TokenInterceptor", "token刷新失败")
            }
        } catch (e: IOException) {
            // An IOException is only printed. The stored token stays expired and the original
            // request still proceeds, so the next request tries the refresh again.
            e.printStackTrace()
        }
    }

    /**
     * Posts the device id with a stamp and signature, without any token header, and saves the
     * returned token. A non-2xx reply is only logged.
     */
    private fun initTouristToken() {
        val driveId = DeviceUtils.getDeviceId()
        val stamp = SecretUtil.stamp()
        val signUrl = SecretUtil.getSignUrl(
            "https://api.reader.example/hi_reader/v1/token/refresh",
            mapOf(
                "drive_id" to driveId,
                "stamp" to stamp
            )
        )
        val signVerify = SecretUtil.sign(signUrl)
        val formBody = FormBody.Builder()
            .add("drive_id", driveId)
            .add("stamp", stamp.toString())
            .add("sign", signVerify)
            .build()
        Log.i(
            "TokenInterceptor",
            "初始化游客身份：url = https://api.reader.example/hi_reader/v1/token/tourist"
        )
        val client = OkHttpClient()
        val request = Request.Builder()
            .url(RetrofitManager.baseUrl + "hi_reader/v1/token/tourist")
            .post(formBody)
            .removeHeader("User-Agent").addHeader("User-Agent", DeviceUtils.getDefaultUserAgent())
            .build()
        val newCall = client.newCall(request)
        try {
            val response = newCall.execute()
            if (response.isSuccessful) {
                val gson = Gson()
                val hrToken =
                    gson.fromJson<HRToken>(response.body()?.string(), HRToken::class.java)
                UserManager.saveTokenInfo(hrToken)
                Log.i("TokenInterceptor", "初始化游客身份成功：expires_id = ${hrToken.expires_in}")
            } else {
                Log.e("TokenInterceptor", "初始化游客身份失败")
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }


}
