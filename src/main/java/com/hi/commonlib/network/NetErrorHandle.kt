/*
 * Turns any network Throwable into an HRError by parsing Retrofit HTTP error bodies as JSON.
 */
package com.hi.commonlib.network

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.utils.JsonUtil
import com.hi.commonlib.utils.LogUtil
import retrofit2.HttpException

object NetErrorHandle {
    fun handleError(throwable: Throwable): HRError {
        var errorVo: HRError? = null
        if (throwable is HttpException) {
            val error = throwable.response().errorBody()
            val errorStr = error?.string()
            errorStr?.let {
                errorVo = JsonUtil.json2Bean(errorStr, HRError::class.java)
            }
        }
        LogUtil.e(throwable.javaClass.toString() + throwable.message)
        // Non-HTTP failures, and a null body or null parse result, get a default HRError built
        // from fixed values.
        return errorVo?:HRError("未定义的异常", 0, "")
    }
}
