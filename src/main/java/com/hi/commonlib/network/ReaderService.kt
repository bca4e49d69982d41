/*
 * Declares the reader backend's HTTP API as a Retrofit interface: each method maps to one endpoint
 * and returns an RxJava Observable of the parsed entity, or a raw ResponseBody when the caller
 * reads the reply itself. Member endpoints take the user token as an explicit "token" header. Many
 * of them also carry a "stamp" field and a "sign" field, which must be computed from the same
 * values that are sent. The interceptors in this package can add User-Agent and token headers and
 * refresh an expired token before these calls go out. Several endpoints come as overload pairs:
 * one without paging and one with page and size defaults.
 */
package com.hi.commonlib.network

import com.hi.commonlib.entity.ADModel
import com.hi.commonlib.entity.BookCatalog
import com.hi.commonlib.entity.BookShelfModel
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.entity.CateBooksModel
import com.hi.commonlib.entity.CategoryModel
import com.hi.commonlib.entity.ChapterModel
import com.hi.commonlib.entity.ConsumeRescordM
import com.hi.commonlib.entity.HRAboutUs
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.HRChannel
import com.hi.commonlib.entity.HRChannelNav
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.entity.HRRcDetail
import com.hi.commonlib.entity.HRToken
import com.hi.commonlib.entity.HRTopic
import com.hi.commonlib.entity.LinkRcModel
import com.hi.commonlib.entity.PayModel
import com.hi.commonlib.entity.RCPushList
import com.hi.commonlib.entity.ReadFavor
import com.hi.commonlib.entity.ReplyModel
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.entity.SearchModel
import com.hi.commonlib.entity.User
import com.hi.commonlib.entity.VerifyImg
import com.hi.commonlib.entity.VoucherRecordM

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit builds the implementation at runtime. With the RxJava adapter each returned Observable
 * is cold: no request is sent until it is subscribed, and every new subscription sends the request
 * again.
 */
interface ReaderService {

    //图片验证码
    @POST("hi_reader/v1/captcha/code")
    fun getImgVerifyCode(): Observable<VerifyImg>

    //发送短信验证码
    @FormUrlEncoded
    @POST("hi_reader/v1/sms/code")
    fun getMessageCode(
        @Field("phone") phone: String, @Field("captcha") captcha: String,
        @Field("key") key: String, @Field("action") action: String
    ): Observable<ResponseBody>

    //使用手机号登录
    @FormUrlEncoded
    @POST("hi_reader/v1/token/phone")
    fun loginWithMessageCode(
        @Field("phone") phone: String,
        @Field("code") verifyCode: String
    ): Observable<HRToken>

    //使用微信登录接口
    @FormUrlEncoded
    @POST("hi_reader/v1/token/wx")
    fun wxLoginToken(@Field("code") code: String): Observable<HRToken>

    //使用QQ登录接口
    @FormUrlEncoded
    @POST("hi_reader/v1/token/qq")
    fun qqLoginToken(@Field("code") code: String): Observable<HRToken>

    //使用游客登录接口
    @FormUrlEncoded
    @POST("hi_reader/v1/token/tourist")
    fun touristLoginToken(@Field("drive_id") driveId: String): Observable<HRToken>

    //刷新访问token
    @FormUrlEncoded
    @POST("hi_reader/v1/token/refresh")
    fun refreshUserToken(
        @Header("token") access_token: String, @Field("id") uid: Int,
        @Field("stamp") stamp: Long, @Field("sign") sign: String
    ): Observable<HRToken>

    //token 校验
    @FormUrlEncoded
    @POST("hi_reader/v1/token/verify")
    fun checkTokenIsValid(
        @Header("token") access_token: String,
        @Field("stamp") stamp: Long, @Field("sign") sign: String
    ): Observable<Boolean>

    //用户信息查询
    @FormUrlEncoded
    @POST("hi_reader/v1/user/info")
    fun getUserInfo(
        @Header("token") token: String,
        @Field("stamp") stamp: Long, @Field("sign") sign: String
    ): Observable<User>

    //书城频道
    @GET("hi_reader/v1/book_city/channel")
    fun getBookCityChannel(): Observable<MutableList<HRChannel>>

    //书城专题
    @GET("hi_reader/v1/book_city/topic")
    fun getBookCityTopic(): Observable<MutableList<HRTopic>>

    //频道推送信息
    @GET("hi_reader/v1/book_city/push/{id}")
    fun getChannelRecommendBookList(@Path("id") push_id: Int): Observable<RCPushList>

    //频道推荐信息
    @GET("hi_reader/v1/book_city/channel/{id}")
    fun getChannelRecommend(@Path("id") id: Int): Observable<MutableList<HRChannelRecommend>>

    //频道推荐信息详情
    @GET("hi_reader/v1/book_city/recommend/{id}")
    fun getChannelRecommendDetail(@Path("id") id: Int): Observable<MutableList<HRRcDetail>>

    //频道导航
    @GET("hi_reader/v1/book_city/nav/{id}")
    fun getChannelNav(@Path("id") id: Int): Observable<MutableList<HRChannelNav>>

    //频道banner
    @GET("hi_reader/v1/book_city/banner/{id}")
    fun getChannelBanner(@Path("id") id: Int): Observable<MutableList<HRChannelNav>>

    //小说图书信息
    @GET("/hi_reader/v1/book/{id}")
    fun getBookDetailInfo(@Path("id") book_id: Int): Observable<HRBook>

    //喜好
    @POST("hi_reader/v1/user/preference")
    fun getUserReadingPreference(@Header("token") token: String): Observable<MutableList<ReadFavor>>

    @PUT("hi_reader/v1/user/preference/{id}")
    fun setUserReadingPreference(@Header("token") token: String, @Path("id") id: Int): Observable<ResponseBody>

    /**
     * Public endpoint with no token header; the path resolves relative to the base URL.
     */
    @GET("hi_reader/v1/book_city/about")
    fun getHRAboutUs(): Observable<HRAboutUs>

    /**
     * Overload of getBookDetailInfo that also sends the token. The leading slash makes Retrofit
     * resolve the path from the host root and drop any path segment of the base URL, unlike the
     * relative paths used elsewhere.
     */
    @GET("/hi_reader/v1/book/{id}")
    fun getBookDetailInfo(@Header("token") token: String, @Path("id") book_id: Int): Observable<HRBook>

    //建议
    @FormUrlEncoded
    @PUT("hi_reader/v1/book_city/suggestion")
    fun addSuggestion(@Header("token") token: String,
                      @Field("description") description: String,
                      @Field("tel") tel: String): Observable<ResponseBody>

    //图书收藏
    @FormUrlEncoded
    @PUT("hi_reader/v1/user/favorite/{id}")
    fun collectBook(@Header("token") token: String, @Path("id") id: Int,
                    @Field("stamp")stamp: String, @Field("sign") sign: String):Observable<ResponseBody>

    //删除收藏
    @DELETE("hi_reader/v1/user/favorite/{id}")
    fun deleteFavorBook(@Header("token") token: String,
                        @Path("id") id: Int,
                        @Query("stamp") stamp: String, @Query("sign") sign: String): Observable<ResponseBody>

    /**
     * Posts page, size, stamp and sign as form fields. The overload below posts to the same path
     * without page and size.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/user/favorite")
    fun getUserCollectBooks(@Header("token") token: String,
                            @Field("page") page: Int,
                            @Field("size") size: Int,
                            @Field("stamp") stamp: String,
                            @Field("sign") sign: String): Observable<BookShelfModel>

    /**
     * Same endpoint with only stamp and sign, so no paging fields are sent and the extent of the
     * reply is left to the server.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/user/favorite")
    fun getUserCollectBooks(@Header("token") token: String,
                            @Field("stamp") stamp: String,
                            @Field("sign") sign: String): Observable<BookShelfModel>

    /**
     * Separate "all" path that sends only the token header; Retrofit sends an empty POST body.
     */
    @POST("hi_reader/v1/user/favorite/all")
    fun getUserAllCollectBooks(@Header("token") token: String): Observable<BookShelfModel>

    /**
     * The chapter id is a String here but an Int in loadNextChapterSource and preloadChapters.
     * Retrofit writes either as text in the path, so both produce the same URL shape.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/content/{id}")
    fun loadChapterSource(@Header("token") token: String,
                          @Path("id") chapterId: String,
                          @Field("stamp") stamp: String,
                          @Field("sign") sign: String): Observable<ChapterModel>

    /**
     * Asks for the chapter after the given id, using the same token, stamp and sign inputs and the
     * same ChapterModel reply as loadChapterSource.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/content/{id}/next")
    fun loadNextChapterSource(@Header("token") token: String,
                          @Path("id") chapterId: Int,
                          @Field("stamp") stamp: String,
                          @Field("sign") sign: String): Observable<ChapterModel>

    //搜索接口
    @GET("hi_reader/v1/book/search")
    fun searchBook(@Query("q") keyword: String): Observable<SearchModel>
    //搜索接口--分页
    @GET("hi_reader/v1/book/search")
    fun searchBook(
        @Query("q") keyword: String = "",
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 15
    ): Observable<SearchModel>

    //书籍分类接口
    @GET("hi_reader/v1/book/category")
    fun getBookCategories(): Observable<MutableList<CategoryModel>>

    //书籍分类下对应书籍
    @GET("hi_reader/v1/book/category/{id}/book")
    fun getCategoryBooks(@Path("id") categoryId: String): Observable<CateBooksModel>

    //书籍分类详情
    @GET("hi_reader/v1/book/category/{id}")
    fun getBookCategoryDetail(@Path("id") categoryId: String): Observable<ResponseBody>

    //书籍目录
    @GET("hi_reader/v1/book/{id}/chapter")
    fun getBookCatalog(@Path("id") bookId: String): Observable<CatalogModel>

    //书籍目录--分页
    @GET("hi_reader/v1/book/{id}/chapter")
    fun getBookCatalog(
        @Path("id") bookId: String,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 15
    ): Observable<CatalogModel>


    /**
     * 获取图书目录，一次性获取
     */
    @GET("hi_reader/v1/book/{id}/chapter/all")
    fun getBookCatalogAll(@Path("id") bookId: String): Observable<BookCatalog>


    //预加载章节接口
    @FormUrlEncoded
    @POST("hi_reader/v1/content/{id}/preload")
    fun preloadChapters(@Header("token") token: String,
                        @Path("id") chapterId: Int,
                        @Field("count") count: Int,
                        @Field("stamp") stamp: String,
                        @Field("sign") sign: String): Observable<MutableList<ChapterModel>>

    //免费书籍
    @FormUrlEncoded
    @POST("/hi_reader/v1/free_read/{id}")
    fun loadFreeChapterSource(@Header("token") token: String,
                              @Path("id") chapterId: String,
                              @Field("stamp") stamp: String,
                              @Field("sign") sign: String): Observable<ChapterModel>


    //评论
    @FormUrlEncoded
    @PUT("hi_reader/v1/reviews/{book_id}")
    fun addBookReview(@Header("token")token: String,
                      @Path("book_id")book_id: String,
                      @Field("content")content: String,
                      @Field("score")score: Int): Observable<ResponseBody>
    /**
     * Fetches the recommendations linked to one book; the call passes no token or signature.
     */
    @GET("hi_reader/v1/book/{id}/recommend")
    fun getBookLinkRecommend(@Path("id") bookId: String): Observable<LinkRcModel>

    //获取评论
    @GET("hi_reader/v1/book/{id}/reviews")
    fun getBookReviews(@Path("id") bookId: String): Observable<ReviewModel>

    /**
     * Paged overload of getBookReviews. Kotlin resolves a one-argument call to the overload above,
     * which uses no defaults, so getBookReviews("7") sends no page or size. getBookReviews("7", 2)
     * picks this one and sends page=2&size=15. searchBook and getBookCatalog pair up the same way.
     */
    @GET("hi_reader/v1/book/{id}/reviews")
    fun getBookReviews(
        @Path("id") bookId: String,
        @Query("page") page: Int = 1,
        @Query("size") size: Int = 15
    ): Observable<ReviewModel>

    /**
     * The reply target goes out under the form key replayId, spelled as shown, while the review id
     * goes in the path. Renaming the key would change what the server receives.
     */
    @FormUrlEncoded
    @PUT("hi_reader/v1/reviews/{id}/reply")
    fun addReply(@Header("token") token: String,
                @Path("id") reviewId: String,
                 @Field("replayId") replyId: String,     // 回答的id
                 @Field("content") content: String): Observable<ResponseBody>

    /**
     * Fetches the replies of one review by its id, with no token or paging parameters.
     */
    @GET("hi_reader/v1/reviews/{id}/reply")
    fun getReviewDetail(@Path("id") reviewId: String): Observable<ReplyModel>

    /**
     * This upvote sends no token, no fields and no body parameter, so Retrofit sends an empty PUT
     * body and only the path identifies the review.
     */
    @PUT("hi_reader/v1/reviews/{id}/upvote")
    fun praiseReview(@Path("id") reviewId: String): Observable<ResponseBody>

    //广告响应通知
    @FormUrlEncoded
    @POST("hi_reader/v1/ad/notify")
    fun adRespondedNotify(@Header("token") token: String,
                          @Field("postid") postId: String,
                          @Field("from") from: String,
                          @Field("op") op: String,
                          @Field("p") p: String?,
                          @Field("extra") extra: String?,
                          @Field("stamp") stamp: String,
                          @Field("sign") sign: String): Observable<ResponseBody>

    /**
     * POST with no parameters: Retrofit sends an empty body, and the splash ad comes back as
     * ADModel.
     */
    @POST("hi_reader/v1/ad/splash")
    fun loadSplashADInfo(): Observable<ADModel>


    /**
     * Lists the deposit pay types for the user identified by the token header; the POST body is
     * empty.
     */
    @POST("hi_reader/v1/pay/type/deposit")
    fun getVoucherInfo(@Header("token") token: String): Observable<MutableList<PayModel>>

    //代金券消费记录
    @FormUrlEncoded
    @POST("hi_reader/v1/billing/sub/record")
    fun getConsumeRecord(@Header("token") token: String, @Field("page") page: Int,
                         @Field("size") size: Int, @Field("stamp") stamp: String,
                         @Field("sign") sign: String): Observable<ConsumeRescordM>


    /**
     * Same paged, signed form as getConsumeRecord, but on the deposit record path and parsed as
     * VoucherRecordM. Page and size are sent exactly as given, with no defaults.
     */
    @FormUrlEncoded
    @POST("hi_reader/v1/billing/deposit/record")
    fun getVoucherRecords(@Header("token") token: String, @Field("page") page: Int,
                         @Field("size") size: Int, @Field("stamp") stamp: String,
                         @Field("sign") sign: String): Observable<VoucherRecordM>
}
