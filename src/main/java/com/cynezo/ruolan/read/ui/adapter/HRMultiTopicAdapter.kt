/*
 * Binds recommendation rows in a list, where each HRRcDetail picks one of the eight layouts
 * registered in init through its item type. convert branches on the holder's view type. The RC_000
 * and RC_200 branches build child views at bind time, while the other branches fill fixed slots of
 * the inflated layout. Grid rows go through setThreeSameView, which finds rows and cells by child
 * position, so those layouts must keep that child order. Every tap ends in toBookDetail or
 * toTopic, which put values into a Bundle and open a screen through the activity given to the
 * constructor.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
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
import com.hi.commonlib.entity.HRRcDetail
import com.hi.commonlib.rx.switchPageTo
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRMultiTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRSingleTopicActivity

/**
 * activity is used only to open other screens, while inflating and image loading use mContext from
 * the base adapter.
 */
class HRMultiTopicAdapter(
    val activity: Activity,
    list: List<HRRcDetail>
) : BaseMultiItemQuickAdapter<HRRcDetail, BaseViewHolder>(list) {

    /**
     * Each key links a view type to its layout, and convert has one branch for each key registered
     * here, so a new show type needs both an entry here and a branch there.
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
     * convert runs on every bind, and that includes holders recycled from other items. So the
     * branches either rebuild their children or overwrite texts, images and click listeners in
     * place.
     */
    override fun convert(helper: BaseViewHolder, item: HRRcDetail) {
        when (helper.itemViewType) {
            RecommendShowType.RC_000.key -> {
                val itemView = helper.itemView
                val pushListBeans = item.push_list?.data
                // An absent or empty push list hides the whole row, so nothing is drawn for it,
                // not even the divider.
                if (pushListBeans == null || pushListBeans.isEmpty()) {
                    itemView.visibility = View.GONE
                } else {
                    // The row is emptied first, so a recycled holder bound again drops the rows of
                    // its earlier bind. One book view per entry is appended, and the divider goes last.
                    val rootViewGroup = helper.itemView as ViewGroup
                    rootViewGroup.removeAllViews()
                    pushListBeans.forEach {
                        rootViewGroup.addView(inflateBookItemView(rootViewGroup, it))
                    }
                    rootViewGroup.addView(createLineDivider())
                    // The row is made visible again because this holder may have been hidden by an
                    // earlier bind of an empty item.
                    itemView.visibility = View.VISIBLE
                }
            }
            // Two topic tiles come from child[0] and child[1]. Tapping either image goes through
            // toTopic, which picks the target screen from the tile's type.
            RecommendShowType.RC_101.key -> {
                // 1*1*
                // 左
                val leftData = item.child?.get(0)
                leftData?.let {
                    helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title).text = leftData.name
                    helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc).text = leftData.info
                    val leftImageView = helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                    Glide.with(mContext).load(leftData.pic_url).into(leftImageView)
                    // 点击跳转
                    leftImageView.setOnClickListener {
                        toTopic(leftData)
                    }
                }
                // 右
                val rightData = item.child?.get(1)
                rightData?.let {
                    helper.itemView.findViewById<TextView>(R.id.tv_right_rc_title).text = rightData.name
                    helper.itemView.findViewById<TextView>(R.id.tv_right_rc_desc).text = rightData.info
                    val rightImageView = helper.itemView.findViewById<ImageView>(R.id.iv_right_rc_img)
                    Glide.with(mContext).load(rightData.pic_url).into(rightImageView)
                    // 点击跳转
                    rightImageView.setOnClickListener {
                        toTopic(rightData)
                    }
                }
            }
            // The left slot shows a book rather than a topic: the cover of the first book in
            // child[0]'s push list, and a tap opens that book's detail. The two right slots show
            // topics taken from child[1] and child[2].
            RecommendShowType.RC_102.key -> {
                // 1*12
                // 左
                val leftData = item.child?.get(0)
                leftData?.let {
                    helper.itemView.findViewById<TextView>(R.id.tv_left_rc_title).text = leftData.name
                    val leftDesc = helper.itemView.findViewById<TextView>(R.id.tv_left_rc_desc)
                    // Null or empty info collapses the description view, so no empty text keeps
                    // its space.
                    if (TextUtils.isEmpty(leftData.info)) {
                        leftDesc.visibility = View.GONE
                    } else {
                        leftDesc.visibility = View.VISIBLE
                    }
                    leftDesc.text = leftData.info
                    val leftImageView = helper.itemView.findViewById<ImageView>(R.id.iv_left_rc_img)
                    // Any step of this chain may be null. Glide then gets a null model, and a tap
                    // passes a null book_id on to the detail screen.
                    val book = leftData.push_list?.data?.get(0)?.book
                    Glide.with(mContext).load(book?.cover).into(leftImageView) // 大推荐默认只显示第一个
                    // 点击跳转
                    leftImageView.setOnClickListener {
                        toBookDetail(book?.book_id)
                    }
                }
                // 右 - 上
                val rightTopData = item.child?.get(1)
                rightTopData?.let {
                    helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_title).text = rightTopData.name
                    helper.itemView.findViewById<TextView>(R.id.tv_right_top_rc_desc).text = rightTopData.info
                    val rightImageView = helper.itemView.findViewById<ImageView>(R.id.iv_right_top_rc_img)
                    Glide.with(mContext).load(rightTopData.pic_url).into(rightImageView)
                    // 点击跳转
                    rightImageView.setOnClickListener {
                        toTopic(rightTopData)
                    }
                }
                // 右 - 下
                val rightBottomData = item.child?.get(2)
                rightBottomData?.let {
                    helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_title).text = rightBottomData.name
                    helper.itemView.findViewById<TextView>(R.id.tv_right_bottom_rc_desc).text = rightBottomData.info
                    val rightImageView = helper.itemView.findViewById<ImageView>(R.id.iv_right_bottom_rc_img)
                    Glide.with(mContext).load(rightBottomData.pic_url).into(rightImageView)
                    // 点击跳转
                    rightImageView.setOnClickListener {
                        toTopic(rightBottomData)
                    }
                }
            }
            RecommendShowType.RC_111.key -> {
                // 1*111
                helper.itemView.findViewById<TextView>(R.id.tv_rc_title).text = item.name // 直接设置标题
                // The list is split into full sets of three plus a remainder. With 7 books,
                // totalGridSize is 2 and lastNeedSize is 1, so the refresh button shows and books
                // 0 to 2 fill the row. With 2 books, totalGridSize is 0, the button hides and only
                // two cells are written.
                item.push_list?.data?.let { bookList ->
                    val totalGridSize = bookList.size / 3
                    val lastNeedSize = bookList.size % 3
                    val refreshTextView = helper.itemView.findViewById<TextView>(R.id.tv_refresh)
                    // The button appears only when there is more than one full set, that is from
                    // six books on. With 4 or 5 books it stays hidden, and the books past the
                    // third are never shown.
                    if (totalGridSize > 1) {
                        refreshTextView.visibility = View.VISIBLE
                    } else {
                        refreshTextView.visibility = View.GONE
                    }
                    // 初始化
                    if (totalGridSize >= 1) {
                        setThreeSameView(helper.itemView as ViewGroup, 1, 3, bookList.subList(0, 3))
                    } else {
                        setThreeSameView(helper.itemView as ViewGroup, 1, lastNeedSize, bookList.subList(0, lastNeedSize))
                    }
                    // 点击刷新
                    val reallyShowData = mutableListOf<HRChannelRecommend.PushListBean>()
                    // nextIndex lives in this binding's click closure, so the rotation position
                    // restarts after the three shown whenever the row is bound again.
                    var nextIndex = 3
                    helper.itemView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener {
                        reallyShowData.clear()
                        // Indices wrap modulo the list size. With 7 books, taps show 3,4,5, then
                        // 6,0,1, then 2,3,4, so every tap always fills three cells.
                        reallyShowData.add(bookList[nextIndex % bookList.size])
                        reallyShowData.add(bookList[(nextIndex + 1) % bookList.size])
                        reallyShowData.add(bookList[(nextIndex + 2) % bookList.size])
                        nextIndex += 3 // 索引增长
                        setThreeSameView(helper.itemView as ViewGroup, 1, 3, reallyShowData)
                    }
                }
            }
            // Children 1 and 2 of the root are the rows, each holding two image views. index runs
            // from 0 to 3 across them row by row, so child[2] lands in the second row's left cell.
            RecommendShowType.RC_202.key -> {
                // 2*2
                val rootView = helper.itemView as ViewGroup
                rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
                var index = 0
                for (rowIndex in 1..2) { // 行
                    for (columnIndex in 0..1) { // 列
                        val row = rootView.getChildAt(rowIndex) as ViewGroup
                        val imageView = row.getChildAt(columnIndex) as ImageView
                        val recommend = item.child?.get(index) // 2*2
                        recommend?.let {
                            Glide.with(mContext).load(recommend.pic_url).into(imageView)
                            // 点击跳转到topic - 推荐位概念
                            imageView.setOnClickListener {
                                toTopic(recommend)
                            }
                        }
                        // index advances even when an entry is null, so every recommendation keeps
                        // its own fixed cell.
                        index += 1
                    }
                }
            }
            RecommendShowType.RC_200.key -> {
                // 2*1
                val rootViewGroup = helper.itemView as ViewGroup
                // The loop removes childCount - 1 views, each time at position 0, so only the last
                // child survives. With three children, two removals leave the former third child,
                // and book views from an earlier bind are dropped.
                if (rootViewGroup.childCount > 1) {
                    for (index in 0 until rootViewGroup.childCount - 1) {
                        rootViewGroup.removeViewAt(0) // 保留title，其余的都移除
                    }
                }
                // At most the first two books are used, and a list of one shows only that one.
                // Each is inserted at its own index, so both land before the kept view and stay in
                // list order.
                for (index in 0..1) {
                    val book = item.push_list?.data?.getOrNull(index)?.book
                    book?.let {
                        // The view is inflated without a parent. addView below then gives it the
                        // container's default layout params.
                        val view = View.inflate(mContext, R.layout.rv_book_search_item, null)
                        val rcBookIv = view.findViewById<ImageView>(R.id.iv_book_icon)
                        // 点击跳转
                        rcBookIv.setOnClickListener {
                            toBookDetail(book.book_id)
                        }
                        Glide.with(mContext).load(book.cover).into(rcBookIv)
                        // 下面都是一些简略信息：书名、描述、作者、标签（取第一个）...
                        view.findViewById<TextView>(R.id.tv_book_title).text = book.book_name
                        view.findViewById<TextView>(R.id.tv_book_desc).text = book.book_desc
                        view.findViewById<TextView>(R.id.tv_book_author).text = book.author?.pen_name
                        // Only the first keyword is shown here, while RC_000 rows join all
                        // keywords through getLabels.
                        view.findViewById<TextView>(R.id.tv_book_label).text = book.keywords?.firstOrNull()
                        // 添加到这个Item这个容器里面
                        rootViewGroup.addView(view, index) // 按索引插入
                    }
                }
            }
            // Up to two rows of three are filled from push_list. With 5 books, totalGridSize is 1
            // and lastNeedSize is 2, so row 1 gets books 0 to 2 and row 2 gets books 3 and 4. With
            // six or more books both rows are full, and any further books are not shown.
            RecommendShowType.RC_222.key -> {
                // 2*3
                val rootViewGroup = helper.itemView as ViewGroup
                rootViewGroup.findViewById<TextView>(R.id.tv_rc_title).text = item.name
                val child = item.push_list?.data
                child?.let {
                    val totalGridSize = it.size / 3
                    val lastNeedSize = it.size % 3
                    if (totalGridSize >= 2) { // 显示两排
                        setThreeSameView(rootViewGroup, 1, 3, it.subList(0, 3))
                        setThreeSameView(rootViewGroup, 2, 3, it.subList(3, 6))
                    } else if (totalGridSize >= 1) {
                        setThreeSameView(rootViewGroup, 1, 3, it.subList(0, 3))
                        setThreeSameView(rootViewGroup, 2, lastNeedSize, it.subList(3, 3 + lastNeedSize))
                    } else if (totalGridSize < 1) {
                        setThreeSameView(rootViewGroup, 1, lastNeedSize, it.subList(0, lastNeedSize))
                    }
                }
            }
            // The same pattern runs over three rows. 8 books give totalGridSize 2 and lastNeedSize
            // 2, so rows 1 and 2 are full and row 3 gets books 6 and 7. From nine books on, only
            // the first nine appear.
            RecommendShowType.RC_333.key -> {
                // 3*3
                val rootViewGroup = helper.itemView as ViewGroup
                rootViewGroup.findViewById<TextView>(R.id.tv_rc_title).text = item.name
                item.push_list?.data?.let {
                    val totalGridSize = it.size / 3
                    val lastNeedSize = it.size % 3
                    if (totalGridSize >= 3) { // 最多显示三行的范围
                        setThreeSameView(rootViewGroup, 1, 3, it.subList(0, 3))
                        setThreeSameView(rootViewGroup, 2, 3, it.subList(3, 6))
                        setThreeSameView(rootViewGroup, 3, 3, it.subList(6, 9))
                    } else if (totalGridSize >= 2) {
                        setThreeSameView(rootViewGroup, 1, 3, it.subList(0, 3))
                        setThreeSameView(rootViewGroup, 2, 3, it.subList(3, 6))
                        setThreeSameView(rootViewGroup, 3, lastNeedSize, it.subList(6, 6 + lastNeedSize))
                    } else if (totalGridSize >= 1) {
                        setThreeSameView(rootViewGroup, 1, 3, it.subList(0, 3))
                        setThreeSameView(rootViewGroup, 2, lastNeedSize, it.subList(3, 3 + lastNeedSize))
                    } else {
                        setThreeSameView(rootViewGroup, 1, lastNeedSize, it.subList(0, lastNeedSize))
                    }
                }
            }
        }
    }

    /**
     * 0*1*，就是简单的Item，一个View代替
     */
    private fun inflateBookItemView(itemContainer: ViewGroup, bean: HRChannelRecommend.PushListBean): View {
        // The container is passed with attach false, so the view gets layout params that suit the
        // container while the caller in the RC_000 branch adds it.
        val layoutInflater = LayoutInflater.from(mContext)
        val view = layoutInflater.inflate(
            R.layout.rv_book_search_item,
            itemContainer, false
        )
        // 设置图片
        val options = RequestOptions.placeholderOf(R.mipmap.default_book_cover)
            .error(R.mipmap.default_book_cover)
            .placeholder(R.mipmap.default_book_cover)
        // The default cover is used both while the image loads and when the load fails.
        Glide.with(mContext).load(bean.book?.cover).apply(options)
            .into(view.findViewById<ImageView>(R.id.iv_book_icon))
        // 设置一些String类型的数据
        view.findViewById<TextView>(R.id.tv_book_title).text = bean.book?.book_name
        val bookState = getBookState(bean.book?.state)
        view.findViewById<TextView>(R.id.tv_book_desc).text = getBookDesc(bookState, bean)
        view.findViewById<TextView>(R.id.tv_book_author).text = bean.book?.author?.pen_name ?: ""
        val bookLabels = getLabels(bean.book?.keywords)
        // INVISIBLE keeps the label's space in the row. The label is checked after trimming,
        // because getLabels leaves a trailing space and keywords that are all blank would
        // otherwise count as text.
        view.findViewById<TextView>(R.id.tv_book_label).visibility =
            if (TextUtils.isEmpty(bookLabels.trim())) View.INVISIBLE else View.VISIBLE
        view.findViewById<TextView>(R.id.tv_book_label).text = bookLabels // 标签可能有多个，用空格拼接
        // 点击
        view.setOnClickListener {
            // The row's click uses the push entry's own book_id, while grid cells use book.book_id
            // from the nested book.
            toBookDetail(bean.book_id)
        }
        return view
    }

    /**
     * 制作Divider分隔线，这个尺寸就直接给的死的10dp。
     */
    private fun createLineDivider(): View {
        val view = View(mContext)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ScreenUtil.dpToPxInt(10f)
        )
        // The divider is 10dp high and full width, with layout params of LinearLayout type set
        // directly on the view.
        view.setBackgroundColor(Color.parseColor("#f5f5f5"))
        view.layoutParams = layoutParams
        view.requestLayout()
        return view
    }

    /**
     * 生成书籍的简介
     */
    private fun getBookDesc(
        status: String,
        bean: HRChannelRecommend.PushListBean
    ): CharSequence {
        // The state prefix comes first, so a finished book reads "[已完结]：" followed by its
        // description. A missing description is replaced by the placeholder text.
        return status + (bean.book?.book_desc ?: "暂无描述")
    }

    /** 获取书标签 */
    private fun getLabels(keywords: List<String>?): String {
        // Each keyword is followed by one space, so ["a","b"] gives "a b ". A null or empty list
        // gives an empty string.
        var bookLabels = ""
        keywords?.forEach {
            bookLabels += "$it "
        }
        return bookLabels
    }

    /** 获取书籍状态 */
    private fun getBookState(state: String?): String {
        // Null and unknown states both give an empty prefix, and getBookDesc then returns the bare
        // description.
        return when (state) {
            null -> ""
            "writing" -> "[更新中]："
            "done" -> "[已完结]："
            "pending" -> "[待续]："
            else -> ""
        }
    }

    /**
     * childIndex picks a row of itemView. The first size children of that row are cells, each a
     * group with an ImageView at position 0 and a TextView at position 1. list must hold at least
     * size entries. Cells past size, and cells whose entry has no book, keep whatever an earlier
     * bind put there.
     */
    private fun setThreeSameView(
        itemView: ViewGroup,
        childIndex: Int,
        size: Int,
        list: List<HRChannelRecommend.PushListBean>
    ) {
        val rowGroup = itemView.getChildAt(childIndex) as ViewGroup
        for (index in 0 until size) {
            list[index].book?.let { book ->
                val columnGroup = rowGroup.getChildAt(index) as ViewGroup
                val imageView = columnGroup.getChildAt(0) as ImageView
                Glide.with(mContext).load(book.cover).into(imageView)
                (columnGroup.getChildAt(1) as TextView).text = book.book_name
                // 点击跳转
                imageView.setOnClickListener {
                    toBookDetail(book.book_id)
                }
            }
        }
    }

    /**
     * The detail screen gets the id under the "book_id" key, and a null id is stored as null.
     */
    private fun toBookDetail(book_id: String?) {
        val bundle = Bundle()
        bundle.putString("book_id", book_id)
        activity.switchPageTo(HRBookDetailActivity::class.java, bundle)
    }

    /** 跳转到Topic页面 */
    fun toTopic(recommend: HRRcDetail) {
        // The bundle carries name, recommendation id, push type and topic type. A null
        // system_push_type_id becomes 0.
        val bundle = Bundle()
        bundle.putSerializable(
            "rc_topic", HRChannelRecommend.RecommendBundle(
                recommend.name,
                recommend.recommendation_id,
                recommend.system_push_type_id?.toInt() ?: 0,
                recommend.type
            )
        )
        // Only types 3002 and 3003 open a screen. For any other type the bundle is built, but
        // nothing opens.
        if (recommend.type == TopicType.TOPIC_3002.value) {
            activity.switchPageTo(HRSingleTopicActivity::class.java, bundle)
        } else if (recommend.type == TopicType.TOPIC_3003.value) {
            activity.switchPageTo(HRMultiTopicActivity::class.java, bundle)
        }
    }

}
