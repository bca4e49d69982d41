/*
 * Shows one book's detail page and lets the user add or remove it from the bookshelf, open its
 * catalog, reader, comments, share sheet and linked recommendations, and shows a banner ad. The
 * book id comes from the launching intent. The presenter is attached first, then asked for link
 * and recommendation data once, and for details and reviews on every resume. Results come back
 * through the contract's show and success callbacks, which fill the views. Ad exposure and click
 * events from any of the ad networks go through one listener and are reported to the presenter
 * with the ad's post id and the book id.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.View
import com.baidu.mobads.AdView
import com.bumptech.glide.Glide
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.entity.HRBook
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.entity.LinkRcModel
import com.hi.commonlib.entity.ReviewModel
import com.hi.commonlib.manager.ShareManager
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ImageUtil
import com.hi.commonlib.utils.LogUtil
import com.qq.e.ads.banner.BannerView
import com.qq.e.comm.util.AdError
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.CommBannerListener
import com.cynezo.adlib.HRADManager
import com.cynezo.hireader.common.ReaderHelper
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.BookDetailContract
import com.cynezo.ruolan.read.presenter.HRBookDetailPresenter
import com.cynezo.ruolan.read.ui.adapter.HRRcTypeViewFactory
import com.cynezo.ruolan.read.ui.adapter.HRReviewAdapter
import kotlinx.android.synthetic.main.activity_book_detail.*
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class HRBookDetailActivity : BaseActivity(), BookDetailContract.View {
    private var mBookId: String? = null
    private var mReviewAdapter: HRReviewAdapter? = null
    /**
     * Mirrors the favourite flag last applied by setFavorState; it decides whether the bookshelf
     * button removes or collects.
     */
    private var isInBookshelf = false
    /**
     * Post id of the fetched banner ad, sent with every ad report; it stays null until
     * showBookInfo has seen a book with has_ad.
     */
    private var mAdPostId: String? = null
    /**
     * Only one of these two fields is non-null, depending on which type of view HRADManager
     * returned; only the Baidu view is destroyed in onDestroy.
     */
    private var mBannerView: BannerView? = null
    private var mBaiduBannerAdView: AdView? = null

    /**
     * Lazy, so the presenter is built on first use, which is the attachView call in initActivity.
     */
    private val mPresenter: BookDetailContract.Presenter by lazy { HRBookDetailPresenter() }

    override fun getLayoutId(): Int {
        return R.layout.activity_book_detail
    }

    override fun initActivity() {
        initView()
        initListener()
        // The view is attached before any request, so the presenter can deliver results to this
        // activity.
        mPresenter.attachView(this)
        mBookId = intent.getStringExtra("book_id")
        // With no book id, no link data is requested and the page keeps its layout defaults.
        if (!TextUtils.isEmpty(mBookId)) {
            mPresenter.getBookLinkInfo(mBookId!!)
        }
    }

    private fun initView() {
        tv_common_green_title.text = "书籍详情"
        iv_title_back.visibility = View.VISIBLE
        // Vertical scrolling is turned off on the review list, so it lays out its few items at
        // full height inside the page.
        rv_review_list.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
    }

    private fun fetchBannerAD(bean: AdBean) {
        // HRADManager loads the ad into fl_native_express_container and returns a network-specific
        // view; the safe casts keep whichever type matches and leave the other null.
        val proxyBean = HRADManager.fetchBannerAD(bean, this, fl_native_express_container, commBannerListener)
        mAdPostId = bean.postid
        mBannerView = proxyBean as? BannerView
        mBaiduBannerAdView = proxyBean as? AdView
    }

    /**
     * One listener serves all the ad networks; only exposure and click callbacks report anything,
     * and each passes a label naming its network.
     */
    private val commBannerListener = object : CommBannerListener() {
        override fun onAdShow(p0: JSONObject?) {
            bookAdRespondedNotify("exposure", "Baidu")
        }

        override fun onAdClick(p0: JSONObject?) {
            bookAdRespondedNotify("clicked", "Baidu")
        }

        override fun onAdFailed(p0: String?) {
        }

        override fun onAdClose(p0: JSONObject?) {
        }

        override fun onAdReady(p0: AdView?) {
        }

        override fun onAdSwitch() {
        }

        // Banners of this type come back as an ad object rather than a view, so this callback puts
        // the view into the container itself and adds its own interaction listener to report
        // events.
        override fun onBannerAdLoad(ad: TTBannerAd?) {
            if (ad == null) {
                return
            }

            val bannerView = ad.bannerView
            if (bannerView == null) {
                return
            }

            //设置轮播的时间间隔
            ad.setSlideIntervalTime(30 * 1000)
            // Clears anything already in the container so that only this banner is shown.
            fl_native_express_container.removeAllViews()
            fl_native_express_container.addView(bannerView)
            //设置广告互动监听回调
            ad.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                override fun onAdClicked(view: View, type: Int) {
                    bookAdRespondedNotify("clicked", "Toutiao")
                }

                override fun onAdShow(view: View, type: Int) {
                    bookAdRespondedNotify("exposure", "Toutiao")
                }
            })
        }

        override fun onError(p0: Int, p1: String?) {
        }

        override fun onNoAD(p0: AdError?) {
        }

        override fun onADReceiv() {
        }

        override fun onADExposure() {
            bookAdRespondedNotify("exposure", "Tencent")
        }

        override fun onADClicked() {
            bookAdRespondedNotify("clicked", "Tencent")
        }
    }


    private fun initListener() {
        iv_title_back.setOnClickListener {
            finish()
        }

        // Each of these pages gets the current book id in a bundle under "book_id", the same key
        // this activity reads from its intent.
        tv_write_book_comment.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("book_id", mBookId)
            switchPageTo(this@HRBookDetailActivity, HRPublishCommentActivity::class.java, bundle)
        }

        ll_book_catalog.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("book_id", mBookId)
            switchPageTo(this@HRBookDetailActivity, HRBookCatalogActivity::class.java, bundle)
        }

        tv_book_price_desc.setOnClickListener {
            switchPageTo(this@HRBookDetailActivity, HRVIPVoucherActivity::class.java)
        }

        tv_book_share.setOnClickListener {
            ShareManager.showShareView(this@HRBookDetailActivity, mBookId)
        }

        tv_book_read.setOnClickListener {
            mBookId?.let { bookId -> ReaderHelper.openBook(this@HRBookDetailActivity, bookId) }
        }

        // Toggles on the local flag; the flag and label only change when the presenter calls
        // collectBookSuccess or removeBookOutSuccess, not on the tap.
        tv_add_bookshelf.setOnClickListener {
            if (isInBookshelf) {
                mPresenter.removeBookOutOfBookshelf(mBookId)
            } else {
                mPresenter.collectBook(mBookId)
            }
        }
    }

    /**
     * Fills the header, counters and description from the book. It also sets the bookshelf state
     * from is_favorite, so this state is refreshed on each resume.
     */
    override fun showBookInfo(it: HRBook) {
        ImageUtil.loadBookCover(it.cover, iv_book_cover)
        tv_book_title.text = it.book_name
        tv_book_score.text = getString(R.string.book_score, it.mark, it.appraise_count)
        rb_book_star.max = 10
        // The bar has 10 stars (layout) and max 10, so the raw mark out of 10 is used directly. A
        // null mark shows as zero stars.
        rb_book_star.rating = it.mark?.toFloat() ?: 0f
        tv_book_author.text = it.author?.pen_name ?: ""
        tv_book_collect_count.text = getCount(it.count_collect)
        tv_read_count.text = getCount(it.count_read)
        tv_reward_count.text = getCount(it.count_like)
        tv_book_font_info.text = "全本免费"
        tv_book_desc.text = getString(R.string.book_desc, it.book_desc)
        // A null chapter count is shown as "0".
        tv_book_writing_chapter.text = getString(R.string.book_chapter_done, it.count_chapters
                ?: "0")
        tv_last_update_time.text = getString(R.string.book_update_time, it.updated_at)
        tv_book_comment_count.text = getString(R.string.comment_count, getCount(it.appraise_count))
        setFavorState(it.is_favorite)
        // The ad is requested only when the book says it has one; null ad fields are passed to
        // AdBean as nulls.
        if (it.has_ad) {
            val ad = it.ad
            val adBean = AdBean(ad?.appid, ad?.appname, ad?.gateway, ad?.postid, ad?.type)
            fetchBannerAD(adBean)
        }
    }

    /**
     * Counts above 10000 are shown in units of ten thousand, rounded down by integer division:
     * 25000 gives "2万+", while exactly 10000 stays "10000".
     */
    private fun getCount(count: Int): CharSequence {
        return if (count > 10000) {
            val iCount = count / 10000
            "$iCount" + "万+"
        } else {
            count.toString()
        }
    }

    private fun getPriceUnit(price_unit: String?): Pair<Boolean, String> {
        return when (price_unit) {
            "chapter" -> Pair(false, "章")
            "book" -> Pair(false, "本")
            "free" -> Pair(true, "免费")
            else -> Pair(false, "undefine")
        }
    }

    /**
     * Shows at most two reviews on this page. For example, five reviews keep the first two and
     * show the link to the full list; two or fewer are all shown and the link is hidden. A null
     * data list leaves the current list unchanged.
     */
    override fun showReviews(reviewModel: ReviewModel) {
        reviewModel.data?.let {
            var commentData: List<ReviewModel.Review>
            if (it.size <= 2) {
                tv_page_to_book_comments.visibility = View.GONE
                commentData = it
            } else {
                commentData = it.subList(0, 2)
                tv_page_to_book_comments.visibility = View.VISIBLE
            }
            // The adapter is made once and loading more is turned off; later calls, such as each
            // resume, only replace its data.
            if (mReviewAdapter == null) {
                mReviewAdapter = HRReviewAdapter(commentData)
                mReviewAdapter!!.setEnableLoadMore(false)
                rv_review_list.adapter = mReviewAdapter
            } else {
                mReviewAdapter?.setNewData(commentData)
            }
        }

        // The click listener is set again on every call; this is harmless because it only opens
        // the full review page for the current book.
        tv_page_to_book_comments.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("book_id", mBookId)
            switchPageTo(this@HRBookDetailActivity, HRBookReviewsActivity::class.java, bundle)
        }
    }

    /**
     * Fills the price text and builds the optional middle and bottom recommendations. Both are
     * copied into HRChannelRecommend with empty strings, a zero and a null in the fields this
     * model does not supply, and system_push_type_id defaults to 0 when it is null.
     */
    override fun showLinkRcInfo(linkRcModel: LinkRcModel) {
        tv_book_price_desc.text = linkRcModel.pay_discount?.name
        // The middle recommendation view is created by the factory and appended to fl_link_rc.
        linkRcModel.middle_recom?.let {
            val viewFactory = HRRcTypeViewFactory(this, fl_link_rc)
            val recommend = HRChannelRecommend(
                    it.recommendation_id,
                    it.recommendation_setting_id,
                    it.parent_id,
                    it.name,
                    it.info,
                    it.pic_url,
                    it.shown_at,
                    "",
                    it.type,
                    it.show_type,
                    it.reference_id,
                    it.more_text,
                    "",
                    it.priority,
                    it.system_push_type_id?.toInt() ?: 0,
                    it.state,
                    it.display_num,
                    0,
                    null,
                    it.push_list?.data?.toMutableList())

            val itemView = viewFactory.onCreateView(recommend)
            fl_link_rc.addView(itemView)
        }
        if (linkRcModel.bottom_recom != null) {
            val bottomRecommend = HRChannelRecommend(
                    linkRcModel.bottom_recom!!.recommendation_id,
                    linkRcModel.bottom_recom!!.recommendation_setting_id,
                    linkRcModel.bottom_recom!!.parent_id,
                    linkRcModel.bottom_recom!!.name,
                    linkRcModel.bottom_recom!!.info,
                    linkRcModel.bottom_recom!!.pic_url,
                    linkRcModel.bottom_recom!!.shown_at,
                    "",
                    linkRcModel.bottom_recom!!.type,
                    linkRcModel.bottom_recom!!.show_type,
                    linkRcModel.bottom_recom!!.reference_id,
                    linkRcModel.bottom_recom!!.more_text,
                    "",
                    linkRcModel.bottom_recom!!.priority,
                    linkRcModel.bottom_recom!!.system_push_type_id?.toInt() ?: 0,
                    linkRcModel.bottom_recom!!.state,
                    linkRcModel.bottom_recom!!.display_num,
                    0,
                    null,
                    linkRcModel.bottom_recom!!.push_list?.data?.toMutableList())

            // Only the name, id, push type and type travel to the topic page, as a Serializable
            // bundle.
            val rcBundle = HRChannelRecommend.RecommendBundle(
                    bottomRecommend.name,
                    bottomRecommend.recommendation_id,
                    bottomRecommend.system_push_type_id,
                    bottomRecommend.type)

            Glide.with(this)
                    .load(linkRcModel.bottom_recom!!.pic_url)
                    .into(iv_advertise)
            iv_advertise.setOnClickListener {
                val bundle = Bundle()
                bundle.putSerializable("rc_topic", rcBundle)
                // Only the 3002 and 3003 topic types open a page; a tap on the image does nothing
                // for any other type.
                when (linkRcModel.bottom_recom!!.type) {
                    TopicType.TOPIC_3002.value -> {
                        switchPageTo(this, HRSingleTopicActivity::class.java, bundle)
                    }
                    TopicType.TOPIC_3003.value -> {
                        switchPageTo(this, HRMultiTopicActivity::class.java, bundle)
                    }
                }
            }
        } else {
            // Without a bottom recommendation, the image is hidden.
            iv_advertise.visibility = View.GONE
        }
    }

    /**
     * Updates the button, tells other screens through EventBus, and records the book in the local
     * database; removeBookOutSuccess does the reverse.
     */
    override fun collectBookSuccess() {
        setFavorState(true)
        informBookShelf()
        mBookId?.let { DBManager.addCollectBook(it) }
    }

    override fun removeBookOutSuccess() {
        setFavorState(false)
        informBookShelf()
        mBookId?.let { DBManager.removeCollectBook(it) }
    }

    private fun informBookShelf() {
        val message = Message()
        // Receivers that listen for this what value on EventBus react to bookshelf changes.
        message.what = 16
        EventBus.getDefault().post(message)
    }

    /**
     * Keeps the flag and the button text and colour in step, so the next tap does the opposite
     * action.
     */
    private fun setFavorState(inFavor: Boolean) {
        isInBookshelf = inFavor
        if (inFavor) {
            tv_add_bookshelf.text = "移出书架"
            tv_add_bookshelf.setTextColor(resources.getColor(R.color.app_text_color))
        } else {
            tv_add_bookshelf.text = "加入书架"
            tv_add_bookshelf.setTextColor(resources.getColor(R.color.app_theme_color))
        }
    }

    /**
     * When the activity returned,then update the book detail information
     */
    override fun onResume() {
        super.onResume()
        // Details and reviews are requested on each resume, so a comment or bookshelf change made
        // on another page shows up on return.
        if (!TextUtils.isEmpty(mBookId)) {
            mPresenter.getBookDetailInfo(mBookId!!)
            mPresenter.getBookReviews(mBookId!!)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the Baidu view is destroyed here. The presenter is detached afterwards, so later
        // results are not sent to a destroyed view.
        mBaiduBannerAdView?.destroy()
        mPresenter.detachView()
    }

    /**
     * The op string only picks which log line is written; the gateway label is not passed on, and
     * the presenter gets the post id, the fixed type "book", the op and the book id.
     */
    private fun bookAdRespondedNotify(op: String, gateway: String) {
        when (op) {
            "clicked" -> LogUtil.i("onADClicked")
            "exposure" -> LogUtil.i("onADExposure")
        }
        mPresenter.bookAdResponded(mAdPostId!!, "book", op, mBookId!!)
    }
}
