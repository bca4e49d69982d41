/*
 * Loads one book's saved labels and shows them grouped under chapter titles through
 * MenuLabelAdapter. initFragment queries the database, flattens the labels into headers followed
 * by their labels, and passes the result to showLabels. An EventBus message whose what is 7 reruns
 * the whole load and builds a new adapter from fresh data.
 */
package com.cynezo.hireader.mvp.ui.fragment

import android.os.Message
import android.support.v7.widget.LinearLayoutManager
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.mvp.BaseFragment
import com.hi.commonlib.utils.TransformUtils
import com.cynezo.hireader.R
import com.cynezo.hireader.mvp.ui.adapter.MenuLabelAdapter
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_label_menu.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.ArrayList

class LabelMenuFragment : BaseFragment() {

    companion object {
        fun newInstance(bookId:String): LabelMenuFragment {
            val fragment = LabelMenuFragment()
            fragment.bookId = bookId
            return fragment
        }
    }

    var bookId:String? = null

    override fun setContentId(): Int = R.layout.fragment_label_menu

    override fun initFragment() {
        // The database query runs under defaultSchedulers so the list is built off the UI thread
        // before showLabels runs; the subscription ends with the view.
        addSubscription(Observable.create<MutableList<Any>> {
            // With no bookId, or when the query returns null, only completion is emitted and the
            // list on screen stays unchanged.
            if(!bookId.isNullOrEmpty()) {
                bookId!!.apply {
                    DBManager.queryBookLabels(this)?.let { labels ->
                        // Each chapter title is followed by its labels, ordered by chapter index
                        val list = ArrayList<Any>()
                        // Example: labels in chapters 3, 1, 3 sort to 1, 3, 3 and become [title1,
                        // label, title3, label, label]. groupBy keeps first-seen order, so the
                        // sort decides header order, and chapters sharing a title merge under one
                        // header.
                        for((key,value) in labels.asSequence().sortedBy { it.chapterIndex }.groupBy { it.chapterTitle }){
                            list.add(key)
                            list.addAll(value)
                        }
                        it.onNext(list)
                    }
                }
            }
            it.onComplete()
        }.compose(TransformUtils.defaultSchedulers()).subscribe {
            showLabels(it)
        })
    }

    private fun showLabels(labels: MutableList<Any>) {
        rv_label_list.layoutManager = LinearLayoutManager(context)
        rv_label_list.adapter = MenuLabelAdapter(labels)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(msg:Message){
        if(msg.what == 7)
            initFragment()
    }

    override fun isOpenEventBus(): Boolean = true
}
