/*
 * Presenter for the book detail screen. Each method builds a request from the shared default
 * service and applies the default scheduler transform. It then subscribes with a consumer that
 * forwards the result to the view, and registers the subscription with the base presenter. Detail
 * loading picks the token or anonymous request by login state. Favoriting, unfavoriting and ad
 * notifications read the stored token and send a stamp plus a SecretUtil signature. Write-action
 * failures end in toasts or log lines.
 */
package com.cynezo.ruolan.read.presenter

import android.text.TextUtils
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.LinkRcModel
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.ruolan.read.contract.BookDetailContract
import io.reactivex.Observable
import okhttp3.ResponseBody

class HRBookDetailPresenter : BasePresenter<BookDetailContract.View>(), BookDetailContract.Presenter {

    /**获取书籍详情
     * @param bookId 书id
     */
    override fun getBookDetailInfo(bookId: String) {
        val observable: Observable<HRBook>
        // Logged-in users get the token-bearing variant of the same request. Both variants call
        // bookId.toInt(), so a non-numeric id throws NumberFormatException before anything is
        // sent.
        if (UserManager.isOnLoginState()) {
            observable = RetrofitManager.defaultService().getBookDetailInfo(UserManager.getLocalToken()!!.access_token, bookId.toInt())
        } else {
            observable = RetrofitManager.defaultService().getBookDetailInfo(bookId.toInt())
        }

        val subscribe = observable.compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { book: HRBook -> mRootView?.showBookInfo(book) })
        addSubscription(subscribe)
    }

    /**获取书籍点评
     * @param bookId 书id
     */
    override fun getBookReviews(bookId: String) {
        // Reviews and link recommendations pass bookId as a string and need no login.
        val subscribe = RetrofitManager.defaultService().getBookReviews(bookId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { model: ReviewModel -> mRootView?.showReviews(model) })
        addSubscription(subscribe)
    }

    /**获取关联书籍推荐
     * @param bookId 书id
     */
    override fun getBookLinkInfo(bookId: String) {
        val subscribe = RetrofitManager.defaultService().getBookLinkRecommend(bookId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer { model: LinkRcModel -> mRootView?.showLinkRcInfo(model) })
        addSubscription(subscribe)
    }

    /**添加收藏
     * @param bookId
     */
    override fun collectBook(bookId: String?) {
        // TextUtils.isEmpty is true for null as well as "", so after this guard bookId!! cannot
        // throw.
        if (TextUtils.isEmpty(bookId)) return
        // The signature covers this id's favorite URL with the stamp as a query parameter. For
        // example, id 42 and stamp S sign a URL ending in favorite/42?stamp=S. The same stamp is
        // sent as a string beside the signature.
        val stamp = SecretUtil.stamp()
        val stringUrl = "http://api.reader.example/hi_reader/v1/user/favorite/$bookId"
        val sign = SecretUtil.sign("$stringUrl?stamp=$stamp")

        // getLocalToken()!! throws when no token is stored, so this call assumes a logged-in user.
        val subscribe = RetrofitManager.defaultService().collectBook(UserManager.getLocalToken()!!.access_token, bookId!!.toInt(), stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ ToastUtil.showShortToast("添加收藏失败，请稍后重试") },
                        onNext = { _: ResponseBody -> mRootView?.collectBookSuccess() }
                ))
        addSubscription(subscribe)
    }

    /**移除书架
     * @param bookId
     */
    override fun removeBookOutOfBookshelf(bookId: String?) {
        if (TextUtils.isEmpty(bookId)) return
        // Signs the same URL form as collectBook; only the service call, toast and view callback
        // differ.
        val stamp = SecretUtil.stamp()
        val stringUrl = "http://api.reader.example/hi_reader/v1/user/favorite/$bookId"
        val sign = SecretUtil.sign("$stringUrl?stamp=$stamp")

        val subscribe = RetrofitManager.defaultService().deleteFavorBook(UserManager.getLocalToken()!!.access_token, bookId!!.toInt(), stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({ ToastUtil.showShortToast("移除书籍失败，请稍后重试") },
                        onNext = { _: ResponseBody -> mRootView?.removeBookOutSuccess() }))
        addSubscription(subscribe)
    }

    /**书籍广告响应回调
     * @param postId
     * @param from
     * @param op
     * @param p
     */
    override fun bookAdResponded(postId: String, from: String, op: String, p: String) {
        if (TextUtils.isEmpty(postId)) return
        // The token is read once, so the signed map and the token argument carry the same value.
        val token = UserManager.getLocalToken()!!.access_token
        val stamp = SecretUtil.stamp()
        val mapBody = mapOf("postid" to postId, "from" to from, "op" to op, "p" to p, "stamp" to stamp, "token" to token)
        // getSignUrl builds the signed string from the notify endpoint and all six map entries,
        // including the raw stamp. The call itself receives stamp.toString().
        val sign = SecretUtil.sign(SecretUtil.getSignUrl("https://api.reader.example/hi_reader/v1/ad/notify", mapBody))

        // None of the three handlers touches the view; the outcome only reaches the log.
        val subscribe = RetrofitManager.defaultService().adRespondedNotify(token, postId, from, op, p, null, stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer({
                    LogUtil.i("广告响应回调失败")
                }, {
                    LogUtil.i("广告响应回调完成")
                },
                        { _: ResponseBody -> LogUtil.i("广告响应回调成功") }))
        addSubscription(subscribe)
    }
}
