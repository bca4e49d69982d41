/*
 * Checks the token refresh that runs on authenticated requests. signInExpired stores the access
 * token "stale" with expires_in "0", optionally with a chosen refresh token. A getUserInfo call
 * then either succeeds after a refresh that saves a new access token, or fails when the server
 * refuses the refresh. A refusal clears the local user and shows a toast naming the reason.
 */
package com.hi.commonlib.network

import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.utils.SecretUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TokenRefreshTest : AppTest() {

    /** Signs in, then keeps a stored token the app counts as expired. */
    private fun signInExpired(refresh: String? = null) {
        signInTourist()
        val t = UserManager.getLocalToken()!!
        UserManager.saveTokenInfo(t.copy(access_token = "stale", expires_in = "0", refresh_token = refresh ?: t.refresh_token))
        assertTrue(UserManager.isTokenExpired())
    }

    private fun userInfo(token: String) = SecretUtil.stamp().let {
        RetrofitManager.defaultService().getUserInfo(token, it, SecretUtil.sign("$it"))
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheRequestGoesOn() {
        signInExpired()
        val user = userInfo("stale").blockingFirst()
        assertEquals(UserManager.getLocalUser()!!.user_id, user.user_id)
        assertNotEquals("stale", UserManager.getLocalToken()!!.access_token)
        assertEquals(false, UserManager.isTokenExpired())
    }

    @Test
    fun aRefusedRefreshClearsTheUser() {
        signInExpired(refresh = "unknown")
        runCatching { userInfo("stale").blockingFirst() }
        assertNull(UserManager.getLocalUser())
        waitUntil { lastToast() == "refresh_token 无效" }

        signInExpired()
        // Keeps a valid refresh token but pairs it with another user id, so the refusal is the
        // mismatch one instead of the unknown-token one.
        UserManager.saveUserInfo(UserManager.getLocalUser()!!.copy(user_id = 1))
        runCatching { userInfo("stale").blockingFirst() }
        assertNull(UserManager.getLocalUser())
        waitUntil { lastToast() == "用户与 refresh_token 不匹配" }
    }

    @Test
    fun aRefusedRefreshGoesOnAsTheDevicesTourist() {
        signInExpired(refresh = "unknown")
        val tourist = UserManager.getLocalUser()!!.user_id
        // Even with the refresh refused, this request returns data for the same tourist id, and
        // the token saved afterwards works for a further call.
        assertEquals(tourist, userInfo("stale").blockingFirst().user_id)
        assertEquals(tourist, userInfo(UserManager.getLocalToken()!!.access_token).blockingFirst().user_id)
    }
}
