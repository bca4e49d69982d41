/*
 * Builds the views for channel recommendation blocks. It inflates a layout chosen by each
 * recommendation's show_type and fills it with titles, descriptions and Glide-loaded images. Taps
 * on images open either a book detail page or a topic page. onCreateView is the entry point and
 * hands the inflated root to onBindView, which branches on show_type again. The branches for rows
 * of three book cells share setThreeSameView, and every click path ends in toBookDetail or
 * toTopic, which pack a Bundle and call switchPageTo. Several branches find views by child
 * position rather than by id, so the order of children in those layouts has to match what the code
 * indexes.
 */
package com.cynezo.ruolan.read.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hi.commonlib.common.RecommendShowType
import com.hi.commonlib.common.TopicType
import com.hi.commonlib.entity.HRChannelRecommend
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.activity.HRBookDetailActivity
import com.cynezo.ruolan.read.ui.activity.HRMultiTopicActivity
import com.cynezo.ruolan.read.ui.activity.HRSingleTopicActivity

/**
 * The activity serves as the inflation context, the Glide scope and the source of navigation.
 * parent is used only in the inflate calls, with attachToRoot false, so layout params come from it
 * but the view is not added to it.
 */
class HRRcTypeViewFactory(private val mContext: Activity, private val parent: ViewGroup) {
    /**
     * Returns a root that is already bound when it is a ViewGroup. Adding it to a container is
     * left to the caller.
     */
    fun onCreateView(recommend: HRChannelRecommend): View{
        // The layout is picked by show_type. An unknown type falls back to a bare View, which is
        // left unbound, as onBindView expects a layout root.
        val rootView =
            if (recommend.show_type == RecommendShowType.RC_101.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_101_view, parent, false)
            } else if (recommend.show_type == RecommendShowType.RC_102.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_102_view, parent, false)
            } else if (recommend.show_type == RecommendShowType.RC_111.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_111_view, parent, false)
            } else if (recommend.show_type == RecommendShowType.RC_202.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_202_view, parent, false)
            } else if (recommend.show_type == RecommendShowType.RC_200.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_200_view, parent, false)
            } else if (recommend.show_type == RecommendShowType.RC_222.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_222_view, parent, false)
            } else if (recommend.show_type == RecommendShowType.RC_333.value) {
                LayoutInflater.from(mContext).inflate(R.layout.item_rc_333_view, parent, false)
            }else {
                View(mContext)
            }

        (rootView as? ViewGroup)?.let { onBindView(it, recommend) }

        return rootView
    }


    private fun onBindView(rootView: ViewGroup, item: HRChannelRecommend) {
        if (item.show_type == RecommendShowType.RC_101.value) {
            // get(0) and get(1) need a child list with at least two entries. A null list skips
            // binding, but a shorter list throws. Each image opens the topic of the child it
            // shows.
            item.child?.get(0)?.let {
                //load单图
                rootView.findViewById<TextView>(R.id.tv_left_rc_title).text = it.name
                rootView.findViewById<TextView>(R.id.tv_left_rc_desc).text = it.info

                val imageView= rootView.findViewById<ImageView>(R.id.iv_left_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView)

                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }

            item.child?.get(1)?.let {
                //load单图
                rootView.findViewById<TextView>(R.id.tv_right_rc_title).text = it.name
                rootView.findViewById<TextView>(R.id.tv_right_rc_desc).text = it.info

                val imageView= rootView.findViewById<ImageView>(R.id.iv_right_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView)
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }


        } else if (item.show_type == RecommendShowType.RC_102.value) {
            //load单图
            item.child?.get(0)?.let {
                rootView.findViewById<TextView>(R.id.tv_left_rc_title).text = it.name
                // An empty or null info hides the description line, while the text is still set on
                // it afterwards.
                if (TextUtils.isEmpty(it.info)) {
                    rootView.findViewById<TextView>(R.id.tv_left_rc_desc).visibility = View.GONE
                }
                rootView.findViewById<TextView>(R.id.tv_left_rc_desc).text = it.info

                val imageView= rootView.findViewById<ImageView>(R.id.iv_left_rc_img)
                // The left cell shows the cover of the first book in this child's push_list. If
                // the list or book is missing, the click is still set and passes a null id to
                // toBookDetail.
                val bookBean =it.push_list?.get(0)?.book
                Glide.with(mContext).load(bookBean?.cover).into(imageView)
                imageView.setOnClickListener { _ ->
                    toBookDetail(bookBean?.book_id)
                }
            }

            //loadTop
            item.child?.get(1)?.let {
                rootView.findViewById<TextView>(R.id.tv_right_top_rc_title).text = it.name
                rootView.findViewById<TextView>(R.id.tv_right_top_rc_desc).text = it.info

                val imageView= rootView.findViewById<ImageView>(R.id.iv_right_top_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView)
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }
            //loadBottom
            item.child?.get(2)?.let {
                rootView.findViewById<TextView>(R.id.tv_right_bottom_rc_title).text = it.name
                rootView.findViewById<TextView>(R.id.tv_right_bottom_rc_desc).text = it.info

                val imageView= rootView.findViewById<ImageView>(R.id.iv_right_bottom_rc_img)
                Glide.with(mContext).load(it.pic_url).into(imageView)
                imageView.setOnClickListener { _ ->
                    toTopic(it)
                }
            }

        } else if (item.show_type == RecommendShowType.RC_111.value) {
            //3图3刷新
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name

            // A null push_list leaves the title as the only bound content. Example: with 7 books,
            // totalPage is 2 and surplus is 1, so the first row shows books 0 to 2 and refresh is
            // shown. With 2 books, totalPage is 0 and surplus is 2, so books 0 and 1 are shown and
            // refresh is hidden. An empty list shows nothing.
            item.push_list?.let {
                //总页数
                val totalPage: Int = it.size / 3
                //总余数
                val surplus: Int = it.size % 3

                val tvRefresh : TextView =  rootView.findViewById(R.id.tv_refresh)
                if (totalPage >= 1) {
                    tvRefresh.visibility = View.VISIBLE
                    setThreeSameView(rootView,1,3,it.subList(0,3))
                }else{
                    //关闭刷新，显示剩余数量
                    tvRefresh.visibility = View.GONE
                    setThreeSameView(rootView,1,surplus,it.subList(0,surplus))
                }

                // nextIndex is captured by the click listener, so it keeps counting across taps for
                // the life of this view. It starts after the three shown, and each tap advances by 3
                // and wraps with modulo.
                var nextIndex =3
                val bookList= ArrayList<HRChannelRecommend.PushListBean>()

                // The listener is only reachable when refresh is visible, which needs at least 3
                // books, so the three modulo indexes always fall inside the list.
                rootView.findViewById<TextView>(R.id.tv_refresh).setOnClickListener { _ ->
                    bookList.clear()
                    // Worked example with 7 books: the first tap shows 3,4,5, the next shows
                    // 6,0,1, and the third shows 2,3,4.
                    bookList.add(it[nextIndex % it.size])
                    bookList.add(it[(nextIndex + 1) % it.size])
                    bookList.add(it[(nextIndex + 2) % it.size])
                    setThreeSameView(rootView,1,3,bookList)
                    nextIndex += 3
                }
            }

        } else if (item.show_type == RecommendShowType.RC_202.value) {
            //4图
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            // i keeps counting across both rows, so the root's child 1 gets children 0 and 1 and
            // child 2 gets children 2 and 3. Each of those rows must hold ImageViews at positions
            // 0 and 1, and get(i) needs four children.
            var i = 0
            for (k in 1..2) {
                for (j in 0..1) {
                    val imageView = (rootView.getChildAt(k) as ViewGroup).getChildAt(j) as ImageView
                    item.child?.get(i)?.let {
                        Glide.with(mContext).load(it.pic_url).into(imageView)
                        imageView.setOnClickListener { _ ->
                            toTopic(it)
                        }
                    }
                    i++
                }
            }

        } else if (item.show_type == RecommendShowType.RC_200.value) {
            if (rootView.childCount > 1) {
                for (i in 0 until rootView.childCount - 1) {
                    rootView.removeViewAt(i)
                }
            }
            // Only the first two push_list entries are used, and a list of one adds one row. An
            // entry with a null book adds no row.
            for (i in 0..1) {
                val book = item.push_list?.getOrNull(i)?.book
                if (book != null) {
                    // Each row is inflated without a parent, so its layout params come from
                    // addView later.
                    val view: View = View.inflate(mContext, R.layout.rv_book_search_item, null)
                    val imageView: ImageView =
                        view.findViewById(R.id.iv_book_cover)
                    imageView.setOnClickListener { toBookDetail(book.book_id) }
                    Glide.with(mContext).load(book.cover).into(imageView)
                    view.findViewById<TextView>(R.id.tv_book_title).text = book.book_name
                    view.findViewById<TextView>(R.id.tv_book_desc).text = book.book_desc
                    view.findViewById<TextView>(R.id.tv_book_author).text =
                        book.author?.pen_name
                    // Only the first keyword is shown. A null or empty keyword list sets the label
                    // to null.
                    view.findViewById<TextView>(R.id.tv_book_label).text =
                        book.keywords?.firstOrNull()

                    // Rows are inserted at positions 0 and 1, ahead of the views the layout
                    // already holds. If book 0 is null and book 1 is not, the single row goes to
                    // position 1, after the first existing child.
                    rootView.addView(view, i)
                }
            }
        } else if (item.show_type == RecommendShowType.RC_222.value) {
            // Rows 1 and 2 of the root hold three cells each, so at most six books are shown.
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            item.push_list?.let {
                //总页数
                val totalPage: Int = it.size / 3
                //总余数
                val surplus: Int = it.size % 3

                // Example with 5 books: totalPage is 1 and surplus is 2, so row 1 shows books 0 to
                // 2 and row 2 shows books 3 and 4. With 8 books, rows show 0 to 2 and 3 to 5, and
                // books 6 and 7 are not shown.
                if (totalPage >= 2) {
                    setThreeSameView(rootView,1,3,it.subList(0,3))
                    setThreeSameView(rootView,2,3,it.subList(3,6))
                }else if (totalPage >= 1){
                    setThreeSameView(rootView,1,3,it.subList(0,3))
                    setThreeSameView(rootView,2,surplus,it.subList(3,3 + surplus))
                }else if (totalPage < 1){
                    setThreeSameView(rootView,1,surplus,it.subList(0,surplus))
                }
            }

        } else if (item.show_type == RecommendShowType.RC_333.value) {
            // Same scheme as the block above but over three rows, so at most nine books are shown.
            rootView.findViewById<TextView>(R.id.tv_rc_title).text = item.name
            item.push_list?.let {
                //总页数
                val totalPage: Int = it.size / 3
                //总余数
                val surplus: Int = it.size % 3

                // Example with 7 books: totalPage is 2 and surplus is 1, so rows 1 and 2 are full
                // and row 3 shows only book 6. With 4 books, the branch for totalPage 1 fills row
                // 1 and puts book 3 alone in row 2.
                if (totalPage >= 3) {
                    setThreeSameView(rootView,1,3,it.subList(0,3))
                    setThreeSameView(rootView,2,3,it.subList(3,6))
                    setThreeSameView(rootView,3,3,it.subList(6,9))
                }else if (totalPage >= 2){
                    setThreeSameView(rootView,1,3,it.subList(0,3))
                    setThreeSameView(rootView,2,3,it.subList(3,6))
                    setThreeSameView(rootView,3,surplus,it.subList(6,6 + surplus))
                }else if (totalPage >= 1){
                    setThreeSameView(rootView,1,3,it.subList(0,3))
                    setThreeSameView(rootView,2,surplus,it.subList(3,3 + surplus))
                }else if (totalPage < 1){
                    setThreeSameView(rootView,1,surplus,it.subList(0,surplus))
                }
            }
        }
    }

    /**
     * childIndex selects a row inside itemView. Cell i of that row must be a ViewGroup with the
     * cover ImageView at position 0 and the title TextView at position 1. size must not exceed the
     * list length or the number of cells. A null book leaves its cell unchanged, and cells past
     * size keep whatever the layout defines.
     */
    private fun setThreeSameView(itemView: ViewGroup,childIndex: Int, size:Int,list:MutableList<HRChannelRecommend.PushListBean>) {
        val viewGroup = itemView.getChildAt(childIndex) as ViewGroup
        for (i in 0 until size) {
            val bookBean = list[i].book
            if (bookBean != null) {
                val viewGroupItem = viewGroup.getChildAt(i) as ViewGroup
                val imageView = viewGroupItem.getChildAt(0) as ImageView
                Glide.with(mContext).load(bookBean.cover).into(imageView)
                val textView = viewGroupItem.getChildAt(1) as TextView
                textView.text = bookBean.book_name
                imageView.setOnClickListener { _ -> toBookDetail(bookBean.book_id) }
            }
        }
    }

    /**
     * The id goes under the key book_id and may be null, for example from the cover in the left
     * cell of RC_102.
     */
    internal fun toBookDetail(book_id: String?) {
        val bundle = Bundle()
        bundle.putString("book_id", book_id)
        switchPageTo(mContext, HRBookDetailActivity::class.java, bundle)
    }

    /**
     * Packs name, recommendation_id, system_push_type_id and type into a serializable
     * RecommendBundle under rc_topic.
     */
    internal fun toTopic(recommend: HRChannelRecommend) {
        val bundle = Bundle()
        bundle.putSerializable("rc_topic", HRChannelRecommend.RecommendBundle(
            recommend.name,
            recommend.recommendation_id,
            recommend.system_push_type_id,
            recommend.type
        ))

        // TOPIC_3002 opens the single-topic page and TOPIC_3003 opens the multi-topic page. For
        // any other type, the click builds the bundle but opens nothing.
        if (recommend.type == TopicType.TOPIC_3002.value) {
            switchPageTo(mContext, HRSingleTopicActivity::class.java, bundle)
        } else if (recommend.type == TopicType.TOPIC_3003.value) {
            switchPageTo(mContext, HRMultiTopicActivity::class.java, bundle)
        }
    }
}
