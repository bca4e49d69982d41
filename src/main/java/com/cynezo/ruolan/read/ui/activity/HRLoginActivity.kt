/*
 * Runs the login screen, which has two modes held in mCurrentPageState: 0 shows SMS code plus
 * image captcha, and 1 shows password. It also offers tourist, QQ and WeChat login. initActivity
 * wires the clicks, subscribes to the mode and phone-number streams, creates the loading dialog,
 * attaches the presenter and fetches the first image captcha. The presenter then drives the screen
 * through showVerifyImg, the three refreshMsgState* callbacks, getMsgCodeError and loginSuccess.
 * The captcha key stored by showVerifyImg is sent along with every SMS code request.
 */
package com.cynezo.ruolan.read.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hi.commonlib.common.AppManager
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.VerifyImg
import com.hi.commonlib.manager.LoginManager
import com.hi.commonlib.manager.QQUiListener
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.utils.RegexUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.hi.commonlib.widget.LoadDialog
import com.jakewharton.rxbinding2.widget.RxTextView
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.LoginContract
import com.cynezo.ruolan.read.login.QQRespHandle
import com.cynezo.ruolan.read.presenter.HRLoginPresenter

import io.reactivex.subjects.BehaviorSubject

import java.util.concurrent.TimeUnit

/**
 * 展示：验证码登录 密码登录 第三方登录
 * 超链：注册  跳过
 */
class HRLoginActivity : BaseActivity(), View.OnClickListener, LoginContract.View {

    /**
     * This must be assigned before showLoading or dismissLoading runs. initActivity creates it
     * before the presenter is attached.
     */
    private lateinit var mLoading: LoadDialog
    //0：验证码登录  1：密码登录
    private val mCurrentPageState: BehaviorSubject<Int> = BehaviorSubject.createDefault(0)
    /**
     * Null until the first showVerifyImg. While it is null, the SMS request sends an empty key.
     */
    private var mVerifyImg: VerifyImg? = null

    private val mPresenter: LoginContract.Presenter by lazy { HRLoginPresenter() }

    override fun initActivity() {
        initListener()
        // A BehaviorSubject hands its current value to each new subscriber, so the mode-0 layout
        // is applied right after this subscription without any click.
        initRx()
        mLoading = LoadDialog(this)
        mPresenter.attachView(this)
        // The first image captcha is requested as soon as the presenter is attached.
        mPresenter.getImgVerifyCode()
    }

    override fun getLayoutId() = R.layout.activity_login

    private fun initListener() {
        findViewById<TextView>(R.id.tv_user_register).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_login_finish).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_password_clear).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_number_clear).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_change_password_visible).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_verify_code_state).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_first_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_wechat_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_qq_login).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_sina_login).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_img_verify).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_user_tourist).setOnClickListener(this)
    }

    private fun initRx() {
        // Every emission sets the title, the visibility of the three input blocks and the toggle's
        // label. The toggle icon's drawable level is set to the mode number, so mode 0 uses level
        // 0 and mode 1 uses level 1. Any value other than 0 or 1 would change only the icon level.
        mCurrentPageState.compose(TransformUtils.defaultSchedulers())
                .subscribe {
                    if (it == 0) {
                        findViewById<TextView>(R.id.tv_login_title).text = getString(R.string.message_verify_login)
                        findViewById<LinearLayout>(R.id.ll_message_verify).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_password_login).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_img_verify_login).visibility = View.VISIBLE
                        (findViewById<LinearLayout>(R.id.ll_first_login).getChildAt(1) as TextView).text = getString(R.string.password)
                    }
                    if (it == 1) {
                        findViewById<TextView>(R.id.tv_login_title).text = getString(R.string.password_login)
                        findViewById<LinearLayout>(R.id.ll_message_verify).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.ll_password_login).visibility = View.VISIBLE
                        findViewById<LinearLayout>(R.id.ll_img_verify_login).visibility = View.GONE
                        (findViewById<LinearLayout>(R.id.ll_first_login).getChildAt(1) as TextView).text = getString(R.string.message)
                    }
                    (findViewById<LinearLayout>(R.id.ll_first_login).getChildAt(0) as ImageView).setImageLevel(it)
                }.apply { addSubscription(this) }

        // Because of the debounce, the check runs only after input pauses for one second. Typing
        // 11 digits quickly therefore gives a single check after the last keystroke. The
        // subscription is kept through addSubscription like the one above.
        RxTextView.textChanges(findViewById<EditText>(R.id.et_phone_number))
                .debounce(1L, TimeUnit.SECONDS)//停留1s
                .compose(TransformUtils.defaultSchedulers())
                .subscribe { text: CharSequence? ->
                    if (!TextUtils.isEmpty(text)) {
                        // The !! holds because TextUtils.isEmpty is true for null, so text
                        // reaching this line is non-null and non-empty.
                        if (!RegexUtil.isMobileExact(text!!)) {
                            ToastUtil.showShortToast(this, "非正确手机号码！")
                        }
                    }
                }.apply { addSubscription(this) }

    }

    /**
     * The whole VerifyImg is kept so that its key can go with the next requestMessageCode call.
     */
    override fun showVerifyImg(verifyImg: VerifyImg) {
        findViewById<ImageView>(R.id.iv_img_verify).setImageBitmap(verifyImg.image)
        mVerifyImg = verifyImg
    }

    /**
     * This undoes refreshMsgStateStart: the button is unselected, clickable again, and labelled
     * with the request text.
     */
    override fun refreshMsgStateCompleted() {
        findViewById<TextView>(R.id.tv_verify_code_state).isSelected = false
        findViewById<TextView>(R.id.tv_verify_code_state).isClickable = true
        findViewById<TextView>(R.id.tv_verify_code_state).text = getString(R.string.request_verify_code)
    }

    /**
     * Called with the remaining count, which is formatted into the verify_msg string.
     */
    override fun refreshMsgStateTime(time: Long) {
        findViewById<TextView>(R.id.tv_verify_code_state).text = getString(R.string.verify_msg, "$time")
    }

    /**
     * The button stays selected and unclickable until refreshMsgStateCompleted runs.
     */
    override fun refreshMsgStateStart() {
        findViewById<TextView>(R.id.tv_verify_code_state).isSelected = true
        findViewById<TextView>(R.id.tv_verify_code_state).isClickable = false
    }

    override fun loginSuccess() {
        startActivity(Intent(this, HRMainActivity::class.java))
        finish()
    }

    /**
     * The countdown is disposed before the button is restored, so that a later time tick cannot
     * overwrite the restored label. The ?. skips disposal when the presenter returns no
     * disposable.
     */
    override fun getMsgCodeError(it: HRError) {
        ToastUtil.showLongToast(this, it.msg.toString())
        //重新请求图形验证码
        mPresenter.getImgVerifyCode()
        //取消计时
        mPresenter.getVerifyTimeDisposable()?.dispose()
        //恢复发送验证码按钮状态
        refreshMsgStateCompleted()
    }

    override fun onClick(v: View?) {
        v?.let {
            when (it.id) {
                R.id.tv_verify_code_state -> { //获取短信验证码
                    val phone = findViewById<EditText>(R.id.et_phone_number).text.toString()
                    val imgVerifyCode = findViewById<EditText>(R.id.et_img_verify).text.toString()
                    // Phone number, captcha text and captcha key are passed exactly as read;
                    // validation is left to the presenter.
                    mPresenter.requestMessageCode(phone, imgVerifyCode, mVerifyImg?.key ?: "")
                }
                R.id.ll_first_login -> { //切换
                    // The current mode is read synchronously from the subject. A 0 becomes 1, and
                    // any other value becomes 0, which re-runs the layout subscriber.
                    val pageState = mCurrentPageState.value
                    mCurrentPageState.onNext(if (pageState == 0) 1 else 0)
                }
                R.id.tv_user_tourist -> { //游客模式
                    // The presenter's token result ends in loginSuccess, or in another callback on
                    // the view.
                    mPresenter.getTouristToken()
                }
                R.id.iv_img_verify -> { //更换图形验证码
                    mPresenter.getImgVerifyCode()
                }
                R.id.tv_login -> { //用户登录
                    // The phone and SMS code fields are read here; the current mode is not
                    // consulted.
                    mPresenter.loginWithMessageCode(
                            findViewById<EditText>(R.id.et_phone_number).text.toString(),
                            findViewById<EditText>(R.id.et_verify_code).text.toString()
                    )
                }
                R.id.ll_qq_login -> { //QQ登录
                    // The loading dialog is shown before the QQ flow is handed to LoginManager.
                    showLoading()
                    LoginManager.qqLogin(this@HRLoginActivity, QQUiListener())
                }
                R.id.ll_wechat_login -> { //微信登录
                    LoginManager.wxLogin()
                }
                R.id.ll_sina_login -> { //新浪登录
                    ToastUtil.showShortToast("暂不支持微博登录")
                }
                R.id.iv_login_finish -> { //关闭
                    finish()
                }
            }
        }
    }

    override fun showLoading() {
        mLoading.show()
    }

    override fun dismissLoading() {
        mLoading.dismiss()
    }

    /**
     * QQ 登录结果回调
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 11101 is passed on, together with the handler that QQRespHandle builds
        // for this activity.
        if (requestCode == 11101) {
            LoginManager.tencentApi
                    .handleLoginData(data, QQRespHandle.handleQQResp(this))

            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // Back exits through AppManager.appExit instead of only finishing this screen; super is
        // not called.
        AppManager.appExit()
    }

    override fun onDestroy() {
        // Detaching stops presenter callbacks from reaching this destroyed activity.
        super.onDestroy()
        mPresenter.detachView()
    }
}
