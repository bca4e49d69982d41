package com.hi.commonlib.common

import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.entity.User
import com.hi.commonlib.utils.SPUtil

/**
 * The signed-in user and the token, stored in the preferences with the time the token was saved.
 */
object UserManager {

    private const val KEY_USER = "user"
    private const val KEY_TOKEN = "token"
    private const val KEY_TOKEN_TIME = "token_time"

    @Synchronized
    fun getLocalUser(): User? = SPUtil.getObject(KEY_USER, User::class.java)

    @Synchronized
    fun getLocalToken(): HRToken? = SPUtil.getObject(KEY_TOKEN, HRToken::class.java)

    /**
     * Only a stored token is checked, not the user or the expiry.
     */
    fun isOnLoginState(): Boolean = getLocalToken() != null

    /**
     * True once expires_in seconds have passed since the token was saved; false with no user or
     * token, since there is nothing to refresh then.
     */
    @Synchronized
    fun isTokenExpired(): Boolean {
        val token = getLocalToken() ?: return false
        if (getLocalUser() == null) return false
        // An expires_in that is not a whole number counts as not expired.
        val expiresIn = token.expires_in.toLongOrNull() ?: return false
        // expires_in is in seconds: "7200" means expired once 7,200,000 ms have passed since
        // saveTokenInfo.
        return System.currentTimeMillis() - SPUtil.getLong(KEY_TOKEN_TIME) >= expiresIn * 1000
    }

    @Synchronized
    fun saveTokenInfo(token: HRToken) {
        SPUtil.putObject(KEY_TOKEN, token)
        // Expiry counts from this save, not from when the server issued the token.
        SPUtil.putLong(KEY_TOKEN_TIME, System.currentTimeMillis())
    }

    @Synchronized
    fun saveUserInfo(user: User) {
        SPUtil.putObject(KEY_USER, user)
    }

    @Synchronized
    fun clearUserInfo() {
        SPUtil.remove(KEY_USER).remove(KEY_TOKEN).remove(KEY_TOKEN_TIME)
    }
}
