/*
 * Logs each QQ SDK UI outcome: completion and cancel as info, and errors as error, with a fixed
 * fallback text when the message is null.
 */
package com.hi.commonlib.manager

import com.hi.commonlib.utils.LogUtil
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class QQUiListener:IUiListener {
    override fun onComplete(response: Any?) {
        LogUtil.i("操作完成")
    }

    override fun onCancel() {
        LogUtil.i("操作取消")
    }

    override fun onError(error: UiError?) {
        LogUtil.e(error?.errorMessage?:"未知错误")
    }
}
