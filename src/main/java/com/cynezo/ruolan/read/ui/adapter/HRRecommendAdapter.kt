/*
 * Binds a list of channel recommendation entries to a RecyclerView, choosing one of eight layouts
 * for each entry by its show-type key and filling that layout with covers, titles and click
 * handlers. convert branches on the holder's view type. The strip-based layouts share
 * setThreeSameView, while the book-list layout builds rows with inflateBookItemView and its text
 * helpers getBookState, getBookDesc and getLabels. Every click handler ends in toBookDetail or
 * toTopic, which pack arguments into a Bundle and call switchPageTo on the held activity, so taps
 * do nothing when activity is null. Many views are found by child position rather than id, so the
 * code depends on the exact child order inside each layout.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRMultiTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRSingleTopicActivity
import java.util.ArrayList

/**
 * The activity is used only to start other screens, and the list is handed to the base adapter as
 * its data.
 */
class HRRecommendAdapter(
        val activity: Activity?,
        list: List<HRChannelRecommend>
) : BaseMultiItemQuickAdapter<HRChannelRecommend, BaseViewHolder>(list) {

    /**
     * Each call pairs a RecommendShowType key with a layout; the base adapter inflates the layout
     * matching the type each item reports, so every item must report one of these eight keys.
     */
    init {
        addItemType(RecommendShowType.RC_000.key, R.layout.item_rc_000_view)
        addItemType(RecommendShowType.RC_101.key, R.layout.item_rc_101_view)
        addItemType(RecommendShowType.RC_102.key, R.layout.item_rc_102_view)
        addItemType(RecommendShowType.RC_111.key, R.layout.item_rc_111_view)
        addItemType(RecommendShowType.RC_202.key, R.layout.item_rc_202_view)
        addItemType(RecommendShowType.RC_200.key, R.layout.item_rc_200_view)
        addItemType(RecommendShowType.RC_222.key, R.layout.item_rc_222_view)
        addItemType(RecommendShowType.RC_333.key, R.layout.item_rc_333_view)
    }


    /**
     * Runs on every bind, including rebinds of recycled holders. Only the RC_000 and RC_200
     * branches clear views they added before; the others overwrite fixed child views, so a slot
     * this bind does not reach keeps whatever an earlier bind put there.
     */
    override fun convert(helper: BaseViewHolder, item: HRChannelRecommend) {

        if (helper.itemViewType == RecommendShowType.RC_000.key) {
            val baseView = helper.itemView
            // A null or empty push_list hides the whole row but leaves it in the list.
            baseView.visibility = if (item.push_list == null || item.push_list!!.isEmpty()) GONE else VISIBLE
            if (item.push_list != null && item.push_list!!.isNotEmpty()) {
                // 容器层
                val itemContainer = helper.itemView as ViewGroup
                // A recycled holder bound again drops the rows of its earlier bind first.
                itemContainer.removeAllViews()
                item.push_list?.let {
                    for (bean: HRChannelRecommend.PushListBean in it) {
                        // Each entry becomes one full book row, built by inflateBookItemView.
                        itemContainer.addView(this.inflateBookItemView(itemContainer, bean))
                    }
                }
                // The divider is added after the rows, so it is always the last child.
                itemContainer.addView(createLineDivider())
            }
        } else if (helper.itemViewType == RecommendShowType.RC_101.key) {
            // RC_101 shows two topic tiles. Child entry 0 fills the left tile and child entry 1
            // the right, and a null child list skips both.
            val leftRc = item.child?.get(0)
            leftRc?.let {
                val leftTitle = helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title)
                leftTitle.text = leftRc.name
                val leftDesc = helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc)
                leftDesc.text = leftRc.info
                val leftImg = helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                Glide.with(mContext)
                        .load(it.pic_url)
                        .into(leftImg)

                // Setting the listener on every bind replaces the one from an earlier bind, so a
                // recycled tile opens the current topic.
                leftImg.setOnClickListener {
                    toTopic(leftRc)
                }


            }
            val rightRc = item.child?.get(1)
            rightRc?.let {
                val rightTitle = helper.itemView.findViewById<TextView>(R.id.tv_right_rc_title)
                rightTitle.text = rightRc.name
                val rightDesc = helper.itemView.findViewById<TextView>(R.id.tv_right_rc_desc)
                rightDesc.text = rightRc.info
                val rightImg = helper.itemView.findViewById<ImageView>(R.id.iv_right_rc_img)
                Glide.with(mContext)
                        .load(it.pic_url)
                        .into(rightImg)

                rightImg.setOnClickListener {
                    toTopic(rightRc)
                }

            }
        } else if (helper.itemViewType == RecommendShowType.RC_102.key) {
            // RC_102 shows one book tile on the left, taken from the first book of child entry 0,
            // and two topic tiles on the right from child entries 1 and 2.
            val leftRc = item.child?.get(0)
            leftRc?.let {
                val leftTitle = helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title)
                leftTitle.text = leftRc.name
                val leftDesc = helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc)
                val desc = leftRc.info
                // The description is hidden when empty and shown again otherwise, so a recycled
                // view that hid it once shows the next description.
                if (TextUtils.isEmpty(desc)) {
                    leftDesc.visibility = View.GONE
                } else {
                    leftDesc.visibility = View.VISIBLE
                }
                leftDesc.text = desc
                val leftImage = helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                // The book is null when the left entry has no push_list or its first entry has no
                // book, and the tap then passes a null book_id on to toBookDetail.
                val bookBean = leftRc.push_list?.get(0)?.book
                Glide.with(mContext)
                        .load(bookBean?.cover)
                        .into(leftImage)

                leftImage.setOnClickListener {
                    toBookDetail(bookBean?.book_id)
                }

            }
            val rightTopRc = item.child?.get(1)
            rightTopRc?.let {
                val rightTopTitle = helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_title)
                rightTopTitle.text = it.name
                val rightTopDesc = helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_desc)
                rightTopDesc.text = it.info
                val rightTopImg = helper.itemView.findViewById<ImageView>(R.id.iv_right_top_rc_img)
                Glide.with(mContext)
                        .load(it.pic_url)
                        .into(rightTopImg)

                rightTopImg.setOnClickListener {
                    toTopic(rightTopRc)
                }

            }
            val rightBottomRc = item.child?.get(2)
            rightBottomRc?.let {
                val rightBottomTitle = helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_title)
                rightBottomTitle.text = rightBottomRc.name
                val rightBottomDesc = helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_desc)
                rightBottomDesc.text = rightBottomRc.info

                val rightBottomImg = helper.itemView.findViewById<ImageView>(R.id.iv_right_bottom_rc_img)
                Glide.with(mContext)
                        .load(it.pic_url)
                        .into(rightBottomImg)

                rightBottomImg.setOnClickListener {
                    toTopic(rightBottomRc)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_111.key) {
            //三个一行
            val topicName = helper.itemView.findViewById<TextView>(R.id.tv_rc_title)
            // RC_111 uses a single strip, which is child 1 of the item view, holding three slots.
            topicName.text = item.name
            val pushList = item.push_list
            pushList?.let {
                // The list is split into groups of three. With 7 entries, groupCount = 2 and
                // remainder = 1, so the refresh button shows and the first strip gets items 0 to 2.
                var groupCount = it.size / 3
                val remainder = it.size % 3

                val refresh = helper.itemView.findViewById<TextView>(R.id.tv_refresh)
                // Refresh appears only with at least two full groups, which means six or more
                // entries. With 5 entries groupCount is 1, so the button stays hidden.
                refresh.visibility = if (groupCount > 1) VISIBLE else GONE
                if (groupCount >= 1) {
                    setThreeSameView(helper.itemView as ViewGroup, 1, 3, it.subList(0, 3))
                } else {
                    // With fewer than three entries only that many slots are filled, and an empty
                    // list fills none.
                    setThreeSameView(helper.itemView as ViewGroup, 1, remainder, it.subList(0, remainder))
                }
                // Counting starts at 3 because the first strip already shows entries 0 to 2.
                var nextIndex = 3
                val dynamicList: ArrayList<HRChannelRecommend.PushListBean> = ArrayList()
                val refreshObserve = helper.itemView.findViewById<TextView>(R.id.tv_refresh)
                // Each tap shows the next three entries, wrapping around with the modulo. With 7
                // entries, the first tap (nextIndex 3) shows 3,4,5, then nextIndex 6 shows 6,0,1. The
                // counter lives in this closure, so rebinding the holder starts it again at 3.
                refreshObserve.setOnClickListener {
                    // One list is reused across taps, so it is cleared before the next three
                    // entries are added.
                    dynamicList.clear()
                    dynamicList.add(pushList[nextIndex % pushList.size])
                    dynamicList.add(pushList[(nextIndex + 1) % pushList.size])
                    dynamicList.add(pushList[(nextIndex + 2) % pushList.size])
                    nextIndex += 3
                    // Every refresh rewrites the same strip 1, and because size is 3 all three
                    // slots change.
                    setThreeSameView(helper.itemView as ViewGroup, 1, 3, dynamicList)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_202.key) {
            // RC_202 is a 2x2 grid of topic images. Children 1 and 2 of the container are the
            // rows, each holding two ImageViews. i runs 0 to 3 across them row by row, so child
            // entries 0 and 1 fill the first row and entries 2 and 3 fill the second.
            val container = helper.itemView as ViewGroup

            val topicName = container.findViewById<TextView>(R.id.tv_rc_title)
            topicName.text = item.name
            var i = 0
            for (index in 1..2) {
                for (k in 0..1) {
                    val strip = container.getChildAt(index) as ViewGroup
                    val view = strip.getChildAt(k) as ImageView
                    val currentRec = item.child?.get(i)
                    currentRec?.let {
                        Glide.with(mContext)
                                .load(it.pic_url)
                                .into(view)
                        view.setOnClickListener {
                            toTopic(currentRec)
                        }
                    }
                    // i advances on every slot, even one that is skipped, so each tile stays tied
                    // to its own child position.
                    i++
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_200.key) {
            //两本书籍信息
            val container = helper.itemView as ViewGroup
            // Removing index 0 childCount minus 1 times leaves only the last child, the layout's
            // own trailing view. For example, two rows from an earlier bind plus that view gives 3
            // children, and two removals leave 1.
            if (container.childCount > 1) {
                for (i in 0 until container.childCount - 1) {
                    container.removeViewAt(0)
                }
            }

            // Up to two book rows are inserted at positions 0 and 1, which puts them ahead of the
            // kept trailing child when both are present.
            for (i in 0..1) {
                // A push_list holding a single entry shows only that one. A null list or a null
                // book skips a row.
                val bookPushBean = item.push_list?.getOrNull(i)?.book
                bookPushBean?.let {
                    // Inflated with no parent, so the row gets the container's default layout
                    // params when it is added.
                    val childView = inflate(mContext, R.layout.rv_book_search_item, null)
                    val cover = childView.findViewById<ImageView>(R.id.iv_book_cover)
                    cover.setOnClickListener {
                        // The tap here uses the book's own book_id, while inflateBookItemView uses
                        // the id on the push entry.
                        toBookDetail(bookPushBean.book_id)
                    }
                    Glide.with(mContext)
                            .load(it.cover)
                            .into(cover)

                    val bookName = childView.findViewById<TextView>(R.id.tv_book_title)
                    bookName.text = it.book_name
                    val bookDesc = childView.findViewById<TextView>(R.id.tv_book_desc)
                    bookDesc.text = it.book_desc

                    val authorName = childView.findViewById<TextView>(R.id.tv_book_author)
                    authorName.text = it.author?.pen_name

                    val bookLabel = childView.findViewById<TextView>(R.id.tv_book_label)
                    // Only the first keyword is shown here. A null or empty keyword list leaves
                    // the label text null.
                    bookLabel.text = it.keywords?.firstOrNull()

                    container.addView(childView, i)
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_222.key) {
            //每行三本
            val container = helper.itemView as ViewGroup
            // RC_222 fills two strips, children 1 and 2, with three slots each, so at most six
            // entries show. With 5 entries, groupCount 1 and remainder 2 put entries 0 to 2 in
            // strip 1 and entries 3 and 4 in strip 2.
            val topicName = container.findViewById<TextView>(R.id.tv_rc_title)
            topicName.text = item.name
            val pushList = item.push_list
            pushList?.let {
                val groupCount = it.size / 3
                val remainder = it.size % 3

                if (groupCount >= 2) {
                    setThreeSameView(container, 1, 3, it.subList(0, 3))
                    setThreeSameView(container, 2, 3, it.subList(3, 6))
                } else if (groupCount >= 1) {
                    setThreeSameView(container, 1, 3, it.subList(0, 3))
                    setThreeSameView(container, 2, remainder, it.subList(3, 3 + remainder))
                } else if (groupCount < 1) {
                    setThreeSameView(container, 1, remainder, it.subList(0, remainder))
                }
            }
        } else if (helper.itemViewType == RecommendShowType.RC_333.key) {
            //三列不定行
            val container = helper.itemView as ViewGroup
            // RC_333 fills up to three strips, children 1 to 3, so at most nine entries show. With
            // 8 entries, groupCount 2 and remainder 2 fill strips 1 and 2 and put entries 6 and 7
            // in strip 3. Strips beyond the last one filled keep content from earlier binds.
            val topicName = container.findViewById<TextView>(R.id.tv_rc_title)
            topicName.text = item.name
            val pushList = item.push_list
            pushList?.let {
                val groupCount = it.size / 3
                val remainder = it.size % 3

                if (groupCount >= 3) {
                    setThreeSameView(container, 1, 3, it.subList(0, 3))
                    setThreeSameView(container, 2, 3, it.subList(3, 6))
                    setThreeSameView(container, 3, 3, it.subList(6, 9))
                } else if (groupCount >= 2) {
                    setThreeSameView(container, 1, 3, it.subList(0, 3))
                    setThreeSameView(container, 2, 3, it.subList(3, 6))
                    setThreeSameView(container, 3, remainder, it.subList(6, 6 + remainder))
                } else if (groupCount >= 1) {
                    setThreeSameView(container, 1, 3, it.subList(0, 3))
                    setThreeSameView(container, 2, remainder, it.subList(3, 3 + remainder))
                } else {
                    setThreeSameView(container, 1, remainder, it.subList(0, remainder))
                }
            }
        }
    }

    /**
     * Builds one book row for RC_000. The parent is passed only for layout params and the view is
     * not attached, because the caller adds it. The cover shows the default image while it loads
     * and when loading fails, and the row opens the detail screen using the push entry's book_id.
     */
    private fun inflateBookItemView(itemContainer: ViewGroup, bean: HRChannelRecommend.PushListBean): View {
        val bookItem = LayoutInflater.from(mContext).inflate(R.layout.rv_book_search_item, itemContainer, false)

        Glide.with(mContext)
                .load(bean.book?.cover)
                .apply(RequestOptions.placeholderOf(R.mipmap.default_book_cover)
                        .error(R.mipmap.default_book_cover)
                        .placeholder(R.mipmap.default_book_cover))
                .into(bookItem.findViewById<ImageView>(R.id.iv_book_cover))

        val bookName = bookItem.findViewById<TextView>(R.id.tv_book_title)
        bookName.text = bean.book?.book_name

        val bookStatus = getBookState(bean.book?.state)
        val bookDesc = bookItem.findViewById<TextView>(R.id.tv_book_desc)
        bookDesc.text = getBookDesc(bookStatus, bean)

        val bookAuthorName = bookItem.findViewById<TextView>(R.id.tv_book_author)
        // A missing author or pen name shows as empty text.
        bookAuthorName.text = if (bean.book?.author?.pen_name == null) "" else bean.book?.author?.pen_name

        val bookLabel = getLabels(bean.book?.keywords)

        val labelText = bookItem.findViewById<TextView>(R.id.tv_book_label)
        // Labels from getLabels end in a space, so the text is trimmed before the emptiness test.
        // INVISIBLE keeps the label's space in the row, so rows with and without labels line up.
        labelText.visibility = if (TextUtils.isEmpty(bookLabel.trim())) INVISIBLE else VISIBLE
        labelText.text = bookLabel
        bookItem.setOnClickListener {
            toBookDetail(bean.book_id)
        }
        return bookItem
    }

    /**
     * A full-width band 10dp tall, converted to pixels through ScreenUtil and built with
     * LinearLayout params.
     */
    private fun createLineDivider(): View {
        val divider = View(mContext)
        val dividerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPxInt(10f))
        divider.setBackgroundColor(Color.parseColor("#f5f5f5"))
        divider.layoutParams = dividerParams
        divider.requestLayout()

        return divider
    }

    /**
     * Joins the status prefix and the description with nothing in between. When the book or its
     * description is null, a fixed placeholder text takes the description's place. For example,
     * state "done" with description "X" gives "[已完结]：X".
     */
    private fun getBookDesc(
            bookStatus: String,
            bean: HRChannelRecommend.PushListBean
    ): CharSequence {
        val builder = StringBuilder()
        builder.append(bookStatus)
        val desc = if (bean.book?.book_desc == null) "暂无描述" else bean.book?.book_desc
        builder.append(desc)
        return builder.toString()
    }

    /**
     * Each keyword is followed by one space, so ["a", "b"] gives "a b ". A null or empty list
     * gives "".
     */
    private fun getLabels(keywords: List<String>?): String {
        var labels = ""
        keywords?.forEach {
            labels += it + " "
        }
        return labels
    }

    /**
     * Maps the three known states to bracketed prefixes ending in a full-width colon. Any other
     * value, including null, gives "", so the description shows with no prefix.
     */
    private fun getBookState(state: String?): String {
        return when (state) {
            "writing" -> "[更新中]："
            "done" -> "[已完结]："
            "pending" -> "[待续]："
            else -> ""
        }
    }

    /**
     * The parameter childIndex picks the strip, which is child childIndex of itemView, and size is
     * how many of its slots to fill, from 0 to 3. Each slot is a group whose child 0 is the cover
     * and child 1 is the name. The list must hold at least size entries.
     */
    private fun setThreeSameView(
            itemView: ViewGroup,
            childIndex: Int,
            size: Int,
            list: List<HRChannelRecommend.PushListBean>
    ) {
        // The strip is child childIndex of the item view and must be a ViewGroup whose slots are
        // also ViewGroups.
        val strip = itemView.getChildAt(childIndex) as ViewGroup
        for (k in 0 until size) {
            // An entry with a null book leaves its slot untouched, and slot k always matches list
            // position k.
            val book = list[k].book
            book?.let {
                val item = strip.getChildAt(k) as ViewGroup
                val bookCover = item.getChildAt(0) as ImageView
                Glide.with(mContext)
                        .load(it.cover)
                        .into(bookCover)

                val bookName = item.getChildAt(1) as TextView
                bookName.text = it.book_name

                bookCover.setOnClickListener {
                    toBookDetail(book.book_id)
                }

            }
        }
    }

    /**
     * The id goes into the Bundle under "book_id" even when it is null, and nothing happens
     * without an activity.
     */
    internal fun toBookDetail(book_id: String?) {
        val args = Bundle()
        args.putString("book_id", book_id)
        activity?.switchPageTo(HRBookDetailActivity::class.java, args)
    }

    /**
     * Copies four fields of the entry into a RecommendBundle, serialized under "rc_topic". Type
     * TOPIC_3002 opens the single-topic screen and TOPIC_3003 the multi-topic screen, while any
     * other type builds the Bundle and then does nothing.
     */
    internal fun toTopic(recommend: HRChannelRecommend) {
        val args = Bundle().apply {
            this.putSerializable(
                    "rc_topic",
                    HRChannelRecommend.RecommendBundle(
                            name = recommend.name,
                            recommendation_id = recommend.recommendation_id,
                            system_push_type_id = recommend.system_push_type_id,
                            type = recommend.type
                    )

            )
        }
        if (recommend.type == TopicType.TOPIC_3002.value) {
            activity?.switchPageTo(HRSingleTopicActivity::class.java, args)
        } else if (recommend.type == TopicType.TOPIC_3003.value) {
            activity?.switchPageTo(HRMultiTopicActivity::class.java, args)
        }

    }
}
