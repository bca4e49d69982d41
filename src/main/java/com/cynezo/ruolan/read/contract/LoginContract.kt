/*
 * Declares a login flow: image verify code, a message code request with phone, captcha and key,
 * then login. View callbacks report message-code state at start, per Long time value, and on
 * completion.
 */
package com.cynezo.ruolan.read.contract

import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.VerifyImg
import com.hi.commonlib.mvp.BaseView
import com.hi.commonlib.mvp.IPresenter

import io.reactivex.disposables.Disposable

interface LoginContract {
    interface Presenter: IPresenter<View> {

        fun getImgVerifyCode()

        fun requestMessageCode(phone: String,captcha: String,key: String)

        fun loginWithMessageCode(phone: String,verifyCode: String)

        /**
         * A nullable RxJava Disposable that the caller can dispose.
         */
        fun getVerifyTimeDisposable() : Disposable?

        fun getTouristToken()

    }

    interface View: BaseView {

        fun showVerifyImg(verifyImg: VerifyImg)

        fun getMsgCodeError(it: HRError)

        fun refreshMsgStateStart()

        fun refreshMsgStateTime(time: Long)

        fun refreshMsgStateCompleted()

        fun loginSuccess()
    }
}
