/*
 * Starts WeChat and QQ login from the shared application context. The WeChat API object is created
 * once on first use and cached in wxapi, which both the install check and the wxApi getter share,
 * so either may run first. wxLogin sends its authorization request only after the install check
 * passes. A Tencent instance is requested on every tencentApi access, and qqLogin starts a login
 * only when that instance has no valid session.
 */
package com.hi.commonlib.manager

import android.app.Activity
import android.widget.Toast
import com.hi.commonlib.BaseApplication
import com.hi.commonlib.R
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.IUiListener
import com.tencent.tauth.Tencent

object LoginManager {

    private var wxapi:IWXAPI? = null //微信的对象
    fun isWeiXinAppInstall():Boolean{

        if(wxapi==null )
            wxapi = WXAPIFactory.createWXAPI(BaseApplication.appContext, "YOUR_WX_APP_ID")
        val wxAppInstalled = wxapi!!.isWXAppInstalled
        if(!wxAppInstalled){
            // The toast is a side effect, so any caller that gets false has already shown the user
            // a message.
            Toast.makeText(BaseApplication.appContext,R.string.no_install_wx,Toast.LENGTH_SHORT).show()
        }
        return wxAppInstalled
    }

    val wxApi:IWXAPI get() {
        if(wxapi==null)
            wxapi = WXAPIFactory.createWXAPI(BaseApplication.appContext, "YOUR_WX_APP_ID")

        return wxapi!!
    }

    /**
     * 微信登录
     */
    fun wxLogin(){

        if(isWeiXinAppInstall()) {
            val api = wxApi

            val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"    //写死这样，跟SnsAPI的OAUTH2中SCOPE一样
                req.state = "wx_state"
                api.sendReq(req)
            }
    }

    val tencentApi:Tencent get() {
        return Tencent.createInstance("YOUR_QQ_APP_ID", BaseApplication.appContext)
    }

    /**
     * QQ 登录
     */
    fun qqLogin(activity: Activity,listener: IUiListener) {
        val api = tencentApi
        // If the session is valid, nothing runs and the listener gets no callback.
        if(!api.isSessionValid) {
            api.login(activity, "get_user_info", listener)
        }
    }
}
