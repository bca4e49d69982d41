/*
 * Checks that NetErrorHandle.handleError turns a failed request's HTTP error body into an error
 * carrying the server's code and message (4040 for missing book 9999), while a plain IOException
 * gets error_code 0.
 */
package com.hi.commonlib.network

import com.cynezo.ruolan.read.AppTest
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.IOException

class NetErrorHandleTest : AppTest() {

    @Test
    fun httpErrorBodyBecomesTheHRErrorAndAnyOtherFailureTheGenericOne() {
        val failure = runCatching { RetrofitManager.defaultService().getBookDetailInfo(9999).blockingFirst() }.exceptionOrNull()!!
        val error = NetErrorHandle.handleError(failure)
        assertEquals(4040, error.error_code)
        assertEquals("书籍不存在", error.msg)
        assertEquals(0, NetErrorHandle.handleError(IOException("offline")).error_code)
    }
}
