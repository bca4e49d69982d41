/*
 * Shares a book to WeChat (chat or timeline) and to QQ (friends or Qzone). showShareView opens a
 * dialog, fetches the book's details asynchronously into a ShareData, and each share button sets a
 * link on that data and hands it to shareToWx, shareImg_TextToQQ or shareToQzone. shareToWx trims
 * the title and description and picks a WeChat message builder by shareType. Each builder starts
 * from a launcher-icon thumbnail and, on a background thread, tries to replace it with a
 * downloaded image before sending through LoginManager.wxApi. The QQ methods pack a Bundle and
 * pass it to LoginManager.tencentApi.
 */
package com.hi.commonlib.manager

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.hi.commonlib.BaseApplication
import com.hi.commonlib.R
import com.hi.commonlib.common.UserManager
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.HRError
import com.hi.commonlib.entity.ShareData
import com.hi.commonlib.network.consumer
import com.hi.commonlib.network.RetrofitManager
import com.hi.commonlib.utils.FileUtil
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMusicObject
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXVideoObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.tauth.IUiListener

import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.ArrayList

/**
 * 分享功能
 *
 */
object ShareManager {

    // 分享类型
    private const val TEXT_TYPE = 0
    /**
     * Share-type codes read by shareToWx; TEXT_TYPE has no branch of its own there, so it falls
     * into the same else branch as URL_TYPE and is sent as a web page.
     */
    private const val IMG_TYPE = 1
    private const val MUSIC_TYPE = 2
    private const val VIDEO_TYPE = 3
    private const val URL_TYPE = 4

    /**
     * Thumbnail width and height in pixels; both are forced to 100, so a non-square source is
     * stretched rather than cropped.
     */
    private const val THUMB_SIZE = 100

    /**
     * Minimum WeChat API level that isWXAppSupportAPI accepts from wxApi.wxAppSupportAPI.
     */
    private val TIMELINE_SUPPORTED_VERSION = 0x21020001

    /**
     * A null bookId does nothing; otherwise bookId must parse as an Int, because it is converted
     * with toInt() for the detail request after the dialog is already showing.
     */
    fun showShareView(activity: Activity, bookId: String?) {
        // Stays null until the detail request's onNext runs, so a share button tapped before the
        // response arrives passes null: shareToWx then shows a toast, and the QQ methods put null
        // values into their bundles.
        var shareData: ShareData? = null
        bookId?.let { itBookId ->
            val shareView = LayoutInflater.from(activity).inflate(R.layout.layout_share_view, activity.window.decorView as ViewGroup, false)
            val shareDialog = Dialog(activity)
            shareDialog.setContentView(shareView)
            shareDialog.setCanceledOnTouchOutside(false)
            shareDialog.setCancelable(false)

            shareDialog.window?.apply {
                // The dialog takes 80% of the screen width; for example, 1080 px wide gives (1080
                // * 0.8).toInt() = 864 px.
                attributes?.width = (activity.resources.displayMetrics.widthPixels * 0.8).toInt()
                // Writes the changed attributes back to the window so the new width takes effect.
                this.attributes = attributes
                setGravity(Gravity.CENTER)
            }
            shareDialog.show()

            // On success, a missing name or description falls back to fixed text, the type is
            // always URL_TYPE, and a null cover becomes an empty img_url. On failure, only a toast
            // is shown and shareData stays null.
            val disposable = RetrofitManager.defaultService()
                    .getBookDetailInfo(itBookId.toInt())
                    .compose(TransformUtils.defaultSchedulers())
                    .subscribeWith(consumer({ err: HRError ->
                        ToastUtil.showShortToast("${err.msg},无法分享！")
                    }, onNext = { t: HRBook ->
                        val bookName = t.book_name ?: "嗨阅读"
                        val bookDesc = t.book_desc ?: "嗨 阅读是一款免费小说阅读APP，是星河文学站旗下的小说App，致力于为用户提供新颖的阅读娱乐服务。"
                        shareData = ShareData(bookName, bookDesc, URL_TYPE)
                        val img_url = t.cover
                        shareData?.img_url = img_url ?: ""
                        ImageUtil.loadBookCover(img_url, shareView.findViewById<ImageView>(R.id.iv_share_book_cover))
                        shareView.findViewById<TextView>(R.id.tv_share_book_name).text = t.book_name
                    }))

            // The dialog is neither cancelable nor closed by an outside touch, so this button is
            // the only way shown to dismiss it. Disposing first stops a late response from writing
            // into the dismissed view.
            shareView.findViewById<ImageView>(R.id.iv_share_close).setOnClickListener {
                disposable.dispose()
                shareDialog.dismiss()
            }

            // Read once when the dialog opens; a null id is rendered as the text "null" in the uid
            // parameter of every link.
            val userId: Int? = UserManager.getLocalUser()?.user_id

            shareView.findViewById<ImageView>(R.id.iv_share_to_wx).setOnClickListener {
                // The link is set at tap time rather than earlier because onNext replaces
                // shareData with a new object, which would drop a link set before the response.
                shareData?.link = "http://mobile.bookshare.example/view/QC@20170001/App/HiReader/Anroid/#/book/${itBookId}?uid=${userId}"
                // The chat button sends with WXSceneSession and the timeline button below with
                // WXSceneTimeline; otherwise both paths are the same.
                shareToWx(shareData, activity, SendMessageToWX.Req.WXSceneSession)
            }

            shareView.findViewById<ImageView>(R.id.iv_share_to_circle).setOnClickListener {
                shareData?.link = "http://mobile.bookshare.example/view/QC@20170001/App/HiReader/Anroid/#/book/${itBookId}?uid=${userId}"
                shareToWx(shareData, activity, SendMessageToWX.Req.WXSceneTimeline)
            }

            shareView.findViewById<ImageView>(R.id.iv_share_to_qq).setOnClickListener {
                // The QQ and Qzone links differ from the WeChat ones only by the extra
                // from=qqshare parameter.
                shareData?.link = "http://mobile.bookshare.example/view/QC@20170001/App/HiReader/Anroid/#/book/${itBookId}?uid=${userId}&from=qqshare"
                shareImg_TextToQQ(activity, shareData, QQUiListener())
            }

            shareView.findViewById<ImageView>(R.id.iv_share_to_qzone).setOnClickListener {
                shareData?.link = "http://mobile.bookshare.example/view/QC@20170001/App/HiReader/Anroid/#/book/${itBookId}?uid=${userId}&from=qqshare"
                // A fresh list on each tap matters because shareToQzone appends the cover URL to
                // the list it receives.
                shareToQzone(activity,shareData, QQUiListener(), arrayListOf())
            }
        }
    }

    /**
     * 分享文字到微信
     * @param text  分享的内容
     */
    fun shareTextToWx(text: String?, type: Int) {
        // Null or empty text returns without sending anything.
        if (text == null || text.isEmpty()) {
            return
        }

        // 初始化一个WXTextObject对象，填写分享的文本内容
        val wxTextObject = WXTextObject()
        wxTextObject.text = text
        // 用WXTextObject对象初始化一个WXMediaMessage对象
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxTextObject
        wxMediaMessage.description = text
        // 构造一个Req
        val req = SendMessageToWX.Req()
        // The transaction is "text" followed by the current time in milliseconds (see
        // buildTransaction).
        req.transaction = buildTransaction("text")
        req.message = wxMediaMessage
        // type is the WeChat scene, for example SendMessageToWX.Req.WXSceneSession or
        // WXSceneTimeline.
        req.scene = type
        // 调用api接口发送数据到微信
        LoginManager.wxApi.sendReq(req)
    }

    /**
     * 分享图片到微信
     * @param imgUrl    图片的路径
     * @param title     标题
     * @param desc      内容
     */
    fun shareImageToWx(imgUrl: String, title: String, desc: String, wxSceneSession: Int) {
        // The shared image itself is built from the launcher icon; imgUrl is used only to fetch
        // the thumbnail.
        val sourceBmp = BitmapFactory.decodeResource(BaseApplication.appContext.resources, R.mipmap.ic_launcher)//要分享的图片
        val wxImageObject = WXImageObject(sourceBmp)
        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxImageObject
        wxMediaMessage.title = title
        wxMediaMessage.description = desc
        // A one-element array lets the thread below replace the thumbnail. It starts as the scaled
        // launcher icon, so a failed download still sends a thumbnail.
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(sourceBmp, THUMB_SIZE, THUMB_SIZE, true))
        sourceBmp.recycle()
        // The download runs off the main thread because Android forbids network access there, and
        // the request is sent from this thread once the thumbnail is settled.
        Thread(Runnable {
            try {
                // If getImageStream returns null or the data can't be decoded, bit is null and
                // createScaledBitmap throws. The catch keeps the icon thumbnail, and malformed
                // URLs or IO errors land in the same catch.
                val bit = BitmapFactory.decodeStream(getImageStream(imgUrl))
                thumbBmp[0] = Bitmap.createScaledBitmap(bit, THUMB_SIZE, THUMB_SIZE, true)
                bit.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs after the try/catch, so it uses whichever thumbnail survived: the downloaded
            // one or the icon fallback.
            wxMediaMessage.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)  // 设置缩略图

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("img")
            req.message = wxMediaMessage
            req.scene = wxSceneSession
            LoginManager.wxApi.sendReq(req)
        }).start()
    }

    /**
     * 分享音乐到微信
     * @param musicUrl  音乐url
     * @param title     标题
     * @param desc      描述
     * @param iconUrl   缩略图
     */
    fun shareMusicToWx(musicUrl: String, title: String, desc: String, iconUrl: String, wxSceneSession: Int) {
        // Same thumbnail-then-send pattern as shareImageToWx, except the media object carries
        // musicUrl and the icon URL only feeds the thumbnail.
        val wxMusicObject = WXMusicObject()
        // 播放地址，要指向音乐文件的地址
        wxMusicObject.musicUrl = musicUrl

        val wxMediaMessage = WXMediaMessage()
        wxMediaMessage.mediaObject = wxMusicObject
        wxMediaMessage.title = title
        wxMediaMessage.description = desc
        val sourceBmp = BitmapFactory.decodeResource(BaseApplication.appContext.resources, R.mipmap.ic_launcher)//要分享的图片
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(sourceBmp, THUMB_SIZE, THUMB_SIZE, true))
        sourceBmp.recycle()
        Thread(Runnable {
            try {
                val bit = BitmapFactory.decodeStream(getImageStream(iconUrl))
                thumbBmp[0] = Bitmap.createScaledBitmap(bit, THUMB_SIZE, THUMB_SIZE, true)
                bit.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            wxMediaMessage.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)  // 设置缩略图

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("music")
            req.message = wxMediaMessage
            req.scene = wxSceneSession
            LoginManager.wxApi.sendReq(req)
        }).start()
    }

    /**
     * 分享视频到微信
     * @param videoUrl
     * @param title     标题
     * @param desc      描述
     * @param iconUrl   缩略图
     */
    fun shareVideoToWx(videoUrl: String, title: String, desc: String, iconUrl: String, wxSceneSession: Int) {
        val wxVideoObject = WXVideoObject()
        wxVideoObject.videoUrl = videoUrl

        // Passing the media object to the constructor plays the same role as setting mediaObject
        // in the other builders.
        val wxMediaMessage = WXMediaMessage(wxVideoObject)
        wxMediaMessage.title = title
        wxMediaMessage.description = desc

        val sourceBmp = BitmapFactory.decodeResource(BaseApplication.appContext.resources, R.mipmap.ic_launcher)//要分享的图片
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(sourceBmp, THUMB_SIZE, THUMB_SIZE, true))
        sourceBmp.recycle()
        Thread(Runnable {
            try {
                val bit = BitmapFactory.decodeStream(getImageStream(iconUrl))
                thumbBmp[0] = Bitmap.createScaledBitmap(bit, THUMB_SIZE, THUMB_SIZE, true)
                bit.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            wxMediaMessage.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)  // 设置缩略图

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("video")
            req.message = wxMediaMessage
            req.scene = wxSceneSession
            LoginManager.wxApi.sendReq(req)
        }).start()
    }

    /**
     * 分享网页链接到微信
     * @param url
     * @param title     标题
     * @param desc      描述
     * @param iconUrl   缩略图
     */
    fun shareUrlToWx(url: String, title: String, desc: String, iconUrl: String, wxSceneSession: Int) {
        // Used by shareToWx for every type except image, music and video, including all book
        // shares from showShareView.
        val webpageObject = WXWebpageObject()
        webpageObject.webpageUrl = url

        val wxMediaMessage = WXMediaMessage(webpageObject)
        wxMediaMessage.title = title
        wxMediaMessage.description = desc
        val sourceBmp = BitmapFactory.decodeResource(BaseApplication.appContext.resources, R.mipmap.ic_launcher)//要分享的图片
        val thumbBmp = arrayOf(Bitmap.createScaledBitmap(sourceBmp, THUMB_SIZE, THUMB_SIZE, true))
        sourceBmp.recycle()
        Thread(Runnable {
            try {
                val bit = BitmapFactory.decodeStream(getImageStream(iconUrl))
                thumbBmp[0] = Bitmap.createScaledBitmap(bit, THUMB_SIZE, THUMB_SIZE, true)
                bit.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            wxMediaMessage.thumbData = FileUtil.bmpToByteArray(thumbBmp[0], true)  // 设置缩略图

            val req = SendMessageToWX.Req()
            req.transaction = buildTransaction("webpage")
            req.message = wxMediaMessage
            req.scene = wxSceneSession
            LoginManager.wxApi.sendReq(req)
        }).start()
    }

    /**
     * 分享到微信的根据不同类型设置不同分享
     * @param shareData
     * @param context
     * @param wxSceneSession
     */
    fun shareToWx(shareData: ShareData?, context: Context, wxSceneSession: Int) {
        if (shareData != null) {
            // A title over 512 characters is cut to its first 511 (a 600-char title keeps 511). A
            // description over 1024 is cut to 1023. Shorter values pass unchanged.
            val title = if (shareData.title.length > 512) shareData.title.substring(0, 511) else shareData.title
            val desc = if (shareData.desc.length > 1024) shareData.desc.substring(0, 1023) else shareData.desc
            val link = shareData.link
            val data_url = shareData.data_url
            val img_url = shareData.img_url
            // Only IMG_TYPE, MUSIC_TYPE and VIDEO_TYPE get dedicated builders; every other value,
            // including TEXT_TYPE, goes to shareUrlToWx using link.
            when (shareData.shareType) {
                IMG_TYPE -> {
                    shareImageToWx(img_url, title, desc, wxSceneSession)
                }
                MUSIC_TYPE -> {
                    shareMusicToWx(data_url, title, desc, img_url, wxSceneSession)
                }
                VIDEO_TYPE -> {
                    shareVideoToWx(data_url, title, desc, img_url, wxSceneSession)
                }
                else -> {
                    shareUrlToWx(link, title, desc, img_url, wxSceneSession)
                }
            }
        } else {
            // Reached when showShareView's detail request has not yet succeeded, or has failed.
            Toast.makeText(context, "分享的数据为空，无法分享", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 生成一个唯一标识
     * @param type
     * @return
     */
    internal fun buildTransaction(type: String?): String {
        // A null type yields only the millisecond timestamp. Two calls with the same type in the
        // same millisecond produce the same string.
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    /**
     * The URL constructor throws on a malformed path and the connection can throw IO errors; the
     * WeChat builders catch both. On success the caller receives an open stream and the connection
     * stays open.
     */
    @Throws(Exception::class)
    fun getImageStream(path: String): InputStream? {
        var inputStream: InputStream? = null
        val url = URL(path)
        val conn = url.openConnection() as HttpURLConnection
        // Only the connect timeout is set, at 5 * 1000 = 5000 ms; reading the body uses the
        // default read timeout.
        conn.connectTimeout = 5 * 1000
        conn.requestMethod = "GET"
        // Any status other than 200 closes the connection and returns null instead of throwing.
        if (conn.responseCode == 200) {
            inputStream = conn.inputStream
        } else {
            conn.disconnect()
        }
        return inputStream
    }

    fun isWXAppSupportAPI(): Boolean {
        // Short-circuits, so wxApi's supported level is queried only when WeChat is installed.
        return LoginManager.isWeiXinAppInstall() && LoginManager.wxApi.wxAppSupportAPI >= TIMELINE_SUPPORTED_VERSION
    }

    /**
     * QQ(好友)图文分享
     */
    fun shareImg_TextToQQ(activity: Activity, shareData: ShareData?, listener: IUiListener) {
        // Null fields in shareData go into the bundle as null values; only appName is always
        // filled.
        val mTencent = LoginManager.tencentApi
        val params = Bundle()
        params.putInt("req_type", 1)/* 分享类型 */
        params.putString("title", shareData?.title)// 标题
        params.putString("summary", shareData?.desc)//摘要
        params.putString("targetUrl", shareData?.link)    //内容
        params.putString("imageUrl", shareData?.img_url)    //图片链接
        params.putString("appName", "嗨阅读")//要显示的来源

        mTencent.shareToQQ(activity, params, listener)
    }

    /**
     * QQ(好友)纯图片分享
     */
    fun shareImgToQQ(activity: Activity, imgUrl: String, listener: IUiListener) {
        val mTencent = LoginManager.tencentApi

        val params = Bundle()
        // The value goes under the imageLocalUrl key, so this method takes a path on the device
        // rather than a remote address.
        params.putString("imageLocalUrl", imgUrl)//图片本地路径
        params.putString("appName", "嗨阅读")//要显示的来源
        params.putInt("req_type", 5)/* 分享类型 */
        params.putInt("cflag", 1)
        mTencent.shareToQQ(activity, params, listener)
    }

    /**
     * QQ音频分享
     */
    fun shareAudioToQQ(activity: Activity, listener: IUiListener) {
        // Every content field here is a fixed literal, so callers can choose only the activity and
        // listener.
        val mTencent = LoginManager.tencentApi

        val params = Bundle()
        params.putInt("req_type", 2)/* 分享类型 */
        params.putString("title", "要分享的标题")// 标题
        params.putString("summary", "要分享的摘要")//摘要
        params.putString("targetUrl", "http://www.qq.com/news/1.html")    //内容

        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif")
        params.putString("audio_url", "音乐链接")
        params.putString("appName", "嗨阅读")//要显示的来源

        params.putInt("cflag", 1)
        mTencent.shareToQQ(activity, params, listener)
    }

    /**
     * QQ应用分享
     */
    fun shareAppToQQ(activity: Activity, listener: IUiListener) {
        // Like shareAudioToQQ, the title, summary and image are fixed literals; unlike the other
        // QQ methods, no targetUrl is set.
        val mTencent = LoginManager.tencentApi

        val params = Bundle()
        params.putInt("req_type", 6)/* 分享类型 */
        params.putString("title", "要分享的标题")// 标题
        params.putString("summary", "要分享的摘要")//摘要

        params.putString("imageUrl", "http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif")

        params.putString("appName", "嗨阅读")//要显示的来源
        mTencent.shareToQQ(activity, params, listener)
    }

    /**
     * QQ空间分享
     */
    fun shareToQzone(activity: Activity, shareData: ShareData?, listener: IUiListener, imgUrls: ArrayList<String>) {
        val mTencent = LoginManager.tencentApi

        val params = Bundle()
        params.putInt("req_type", 1)/* 分享类型 */
        params.putString("title", shareData?.title)// 标题
        params.putString("summary", shareData?.desc)//摘要
        params.putString("targetUrl", shareData?.link)    //内容
        // The cover URL, or an empty string when shareData or img_url is null, is appended to the
        // caller's list. Repeated calls with the same list therefore accumulate entries.
        val img_url = shareData?.img_url ?: ""
        imgUrls.add(img_url)
        params.putStringArrayList("imageUrl", imgUrls)  //图片链接列表

        // Qzone receives imageUrl as a string list, unlike the single string used by the QQ friend
        // share.
        mTencent.shareToQzone(activity, params, listener)
    }

    fun shareToQQ() {

    }

}
