package com.cynezo.ruolan.read.wxapi

import android.app.Activity
import android.os.Bundle
import com.hi.commonlib.manager.LoginManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.cynezo.ruolan.read.login.WXRespHandle

/**
 * WeChat answers here: a sign-in goes on through WXRespHandle, which closes this screen when the
 * user is signed in; any other answer closes it at once.
 */
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // handleIntent passes WeChat's answer to onReq or onResp below.
        LoginManager.wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        if (resp is SendAuth.Resp) {
            // The screen is left open here; WXRespHandle finishes it once sign-in completes.
            WXRespHandle.handleOk(this, resp)
        } else {
            finish()
        }
    }
}
