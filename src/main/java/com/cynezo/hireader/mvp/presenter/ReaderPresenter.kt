/*
 * Presenter that turns reader-screen requests into RxJava work and passes results to the attached
 * view. Each method builds a chain, applies the shared default schedulers from TransformUtils, and
 * hands the disposable to addSubscription so the base presenter holds it. The book-collect and
 * ad-notify requests carry a timestamp plus a signature built from the request URL and its
 * parameters, while catalog loading is unsigned. Results reach the view through mRootView, which
 * may be null, so every view call uses a safe call.
 */
package com.cynezo.hireader.mvp.presenter

import android.os.Message
import android.text.TextUtils
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.mvp.BasePresenter
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.network.consumer
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.SecretUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hireader.mvp.contact.ReaderContact
import com.cynezo.hireader.widget.BaseReaderView
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class ReaderPresenter : BasePresenter<ReaderContact.View>(), ReaderContact.Presenter {

    /**
     * Reads isIncludeLabel inside an Observable so the answer arrives through the scheduled chain;
     * a null widget yields false.
     */
    override fun isLabelPage(pageWidget: BaseReaderView?) {
        val disposable = Observable.create<Boolean> { emitter ->
            emitter.onNext(pageWidget?.isIncludeLabel ?: false)
            emitter.onComplete()
        }.compose(TransformUtils.defaultSchedulers()).subscribe(Consumer<Boolean> {
            mRootView?.setLabelView(it)
        })
        addSubscription(disposable)
    }

    override fun getBookCatalogs(bookId: String) {
        val disposable = RetrofitManager.defaultService()
                .getBookCatalogAll(bookId)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer {
                    // Wraps the response's total and data in a CatalogModel with the other three
                    // fields set to 0.
                    val catalog = CatalogModel(it.total, 0, 0, 0, it.data)
                    mRootView?.showBookCatalogs(catalog)
                })
        addSubscription(disposable)
    }

    /**
     * 添加收藏
     */
    override fun addBookToBookShelf(bookId: String) {
        // An empty id returns before any request or sign is made.
        if (TextUtils.isEmpty(bookId)) return
        val stamp = SecretUtil.stamp()
        // The signed URL embeds the same bookId and stamp that are sent as parameters, so both
        // values must match the request.
        val sign = SecretUtil.sign("http://hireader.example/hi_reader/v1/user/favorite/$bookId?stamp=$stamp")
        // Requires a stored local token (the !! throws otherwise) and a bookId that parses as an
        // Int.
        val disposable = RetrofitManager.defaultService()
                .collectBook(UserManager.getLocalToken()!!.access_token,
                        bookId.toInt(), stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(
                        {
                            ToastUtil.showShortToast("添加收藏失败，请稍后重试")
                        },
                        {
                            mRootView?.bookShelfCompleted()
                        },
                        {
                            // On success, announces the change on the event bus, records the id in
                            // the local database, then shows a toast.
                            informBookShelf()
                            DBManager.addCollectBook(bookId)
                            ToastUtil.showShortToast("收藏书籍成功")
                        }
                ))
        addSubscription(disposable)
    }


    override fun contentAdResponded(postId: String, from: String, op: String, p: String, extra: String) {
        if (TextUtils.isEmpty(postId)) return
        val access_token = UserManager.getLocalToken()!!.access_token
        val stamp = SecretUtil.stamp()
        // Every request parameter, including stamp and token, goes into the map, so the signature
        // covers exactly the values passed below.
        val map = mapOf("postid" to postId, "from" to from, "op" to op,
                "p" to p, "extra" to extra, "stamp" to stamp, "token" to access_token)
        val sign = SecretUtil.sign(SecretUtil.getSignUrl("https://hireader.example/hi_reader/v1/ad/notify", map))

        val disposable = RetrofitManager.defaultService().adRespondedNotify(access_token, postId, from, op, p, extra, stamp.toString(), sign)
                .compose(TransformUtils.defaultSchedulers())
                .subscribeWith(consumer(
                        {
                            // Every outcome is only logged; nothing is shown to the user or sent
                            // to the view.
                            LogUtil.i("广告响应回调失败")
                        },
                        {
                            LogUtil.i("广告响应回调完成")
                        },
                        {
                            LogUtil.i("广告响应回调成功")
                        }
                ))
        addSubscription(disposable)
    }

    private fun informBookShelf() {
        // Subscribers on the default EventBus recognise this Message by its what value of 16.
        val msg = Message()
        msg.what = 16
        EventBus.getDefault().post(msg)
    }
}
