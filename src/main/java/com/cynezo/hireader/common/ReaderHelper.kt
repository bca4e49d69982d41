/*
 * Opens ReaderActivity for a book, optionally at a given chapter, passing the ids as bundle extras
 * and logging an hr_open_book analytics event.
 */
package com.cynezo.hireader.common

import android.app.Activity
import android.os.Bundle
import com.hi.commonlib.rx.switchPageTo
import com.umeng.analytics.MobclickAgent
import com.cynezo.hireader.mvp.ui.activity.ReaderActivity

object ReaderHelper {

    fun openBook(activity : Activity?, bookId : String){
        val bundle = Bundle().apply {
            putString("book_id",bookId)
        }
        activity?.switchPageTo(ReaderActivity::class.java,bundle)
        // The event is sent even when activity is null and no page was opened.
        MobclickAgent.onEvent(activity,"hr_open_book", mutableMapOf("book_id" to bookId))
    }

    fun openBookAtTargetChapter(activity : Activity?, bookId: String, chapterId : String){
        val bundle = Bundle().apply {
            putString("book_id",bookId)
            // Only this path adds chapter_id; the analytics event still carries just book_id.
            putString("chapter_id",chapterId)
        }
        activity?.switchPageTo(ReaderActivity::class.java,bundle)
        MobclickAgent.onEvent(activity, "hr_open_book", mutableMapOf("book_id" to bookId))
    }

}
