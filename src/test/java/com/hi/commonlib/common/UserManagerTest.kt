/*
 * Follows one stored session through its life, each step relying on the state the step before
 * saved. A tourist sign-in gives a logged-in session that has not expired. Saving the token with
 * expires_in "0" makes it count as expired, and the next authenticated request leaves a new access
 * token while the user stays the same. When the refresh token is refused, the local user is
 * cleared and a toast is shown.
 */
package com.hi.commonlib.common

import com.cynezo.ruolan.read.AppTest
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.SecretUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UserManagerTest : AppTest() {

    /**
     * Sends one authenticated shelf request only for its effect on the stored token. runCatching
     * swallows a failure, so the outcome is judged from UserManager alone.
     */
    private fun loadShelf(token: String) {
        val stamp = SecretUtil.stamp().toString()
        runCatching { RetrofitManager.defaultService().getUserCollectBooks(token, stamp, SecretUtil.sign(stamp)).blockingFirst() }
    }

    @Test
    fun sessionIsKeptRefreshedOnceExpiredAndClearedWhenTheRefreshIsRefused() {
        assertFalse(UserManager.isOnLoginState())
        assertFalse(UserManager.isTokenExpired())
        signInTourist()
        val user = UserManager.getLocalUser()!!
        val token = UserManager.getLocalToken()!!
        assertTrue(UserManager.isOnLoginState())
        assertFalse(UserManager.isTokenExpired())

        UserManager.saveTokenInfo(token.copy(expires_in = "0"))
        assertTrue(UserManager.isTokenExpired())
        loadShelf(token.access_token)
        assertNotEquals(token.access_token, UserManager.getLocalToken()!!.access_token)
        assertFalse(UserManager.isTokenExpired())
        assertEquals(user, UserManager.getLocalUser())

        UserManager.saveTokenInfo(token.copy(expires_in = "0", refresh_token = "used-up"))
        loadShelf(token.access_token)
        assertNull(UserManager.getLocalUser())
        waitUntil { lastToast() == "refresh_token 无效" }
    }
}
