/*
 * Tests the category browser and the category detail list against ReaderServer data. On the
 * variety screen, the left list selects a parent category and the right list shows its children
 * with an extra name; tapping a child opens the detail screen for it. books() reads book names
 * from the detail adapter. The load-more tests check that the preloaded next page is appended once
 * and that the footer reads 没有更多了 when paging ends. The last test checks the empty view's text for
 * a failed category and for an empty one.
 */
package com.cynezo.ruolan.read.ui.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cynezo.ruolan.read.AppTest
import com.cynezo.ruolan.read.until
import com.cynezo.ruolan.read.rows
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.ui.adapter.HRCateBookAdapter
import com.hi.commonlib.entity.CategoryModel.CategoryBundle
import com.hi.commonlib.network.RetrofitManager
import kotlinx.android.synthetic.main.activity_book_variety.*
import kotlinx.android.synthetic.main.activity_category_detail.rv_book_list
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Throws if the row has no view with that id, so a missing label fails the test at once.
 */
private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

class CategoryTest : AppTest() {

    // The category is passed as a CategoryBundle of name and id in the book_category extra.
    private fun category(name: String, id: String) =
        launch(HRCategoryDetailActivity::class.java, Intent().putExtra("book_category", CategoryBundle(name, id)))

    // Null until the list has an HRCateBookAdapter, so conditions that compare it simply stay
    // false while loading.
    private fun HRCategoryDetailActivity.books() = (rv_book_list.adapter as? HRCateBookAdapter)?.data?.map { it.book_name }

    @Test
    fun categoriesShowTheChosenOnesChildrenWhichOpenTheirBooks() {
        val variety = launch(HRBookVarietyActivity::class.java)
        until { variety.rv_book_category_children.adapter != null }
        val left = variety.rv_book_category.rows()
        assertEquals(listOf("男生", "女生", "出版"), left.map { it.text(R.id.tv_category_name) })
        assertEquals(listOf("玄幻", "科幻", "悬疑"), variety.rv_book_category_children.rows().map { it.text(R.id.tv_category_name) })
        // The first parent is selected once loading finishes. Tapping the second moves the
        // selection and refills the children list.
        until { left[0].findViewById<View>(R.id.tv_category_name).isSelected }
        left[1].performClick()
        assertFalse(left[0].findViewById<View>(R.id.tv_category_name).isSelected)
        assertTrue(left[1].findViewById<View>(R.id.tv_category_name).isSelected)
        val children = variety.rv_book_category_children.rows()
        assertEquals(listOf("古言 市井·美食", "现言 都市·治愈"),
            children.map { it.text(R.id.tv_category_name) + " " + it.text(R.id.tv_ext_category_name) })
        children[1].performClick()
        val detail = next(variety, HRCategoryDetailActivity::class.java)
        assertEquals("现言", detail.findViewById<TextView>(R.id.tv_common_green_title).text)
        until { detail.books() == listOf("城南旧梦", "小岛日记") }
        detail.rv_book_list.rows()[1].performClick()
        assertEquals("1008", shadowOf(detail).nextStartedActivity.getStringExtra("book_id"))
    }

    @Test
    fun loadMoreAppendsThePreloadedNextPageOnce() {
        val detail = category("男生", "1")
        // Category 1 ends with four books once the preloaded page is appended, and the fourth is
        // 机械之心.
        until { detail.rv_book_list.rows(); detail.books()?.size == 4 }
        until { (detail.rv_book_list.rows().last() as TextView).text == "没有更多了" }
        assertEquals("机械之心", detail.books()!![3])
    }

    @Test
    fun loadMoreEndsWhenMorePagesComeWithoutThePreloadedOne() {
        val detail = category("男生", "")
        // The detail is launched with an empty id and then fed category 1's page with next_item
        // cleared. Without that preloaded page, the list must stop at its 3 books and show the end
        // footer.
        detail.showCategoryBooks(RetrofitManager.defaultService().getCategoryBooks("1").blockingFirst().apply { next_item = null })
        until { (detail.rv_book_list.rows().last() as TextView).text == "没有更多了" }
        assertEquals(3, detail.books()!!.size)
    }

    @Test
    fun aFailedCategoryShowsTheServerMessageAndAnEmptyOneTheEmptyView() {
        // Id 99 makes the server answer with the message 分类不存在, while id 32 returns no books.
        val failed = category("未知", "99")
        val empty = category("传记", "32")
        val emptyView = { a: HRCategoryDetailActivity -> a.findViewById<TextView>(R.id.tv_empty_view) }
        // Both screens are polled in one condition, because their loads finish independently.
        until { emptyView(failed).visibility == View.VISIBLE && emptyView(empty).visibility == View.VISIBLE }
        assertEquals("分类不存在", emptyView(failed).text.toString())
        assertEquals("暂无书籍", emptyView(empty).text.toString())
        assertEquals(View.GONE, failed.rv_book_list.visibility)
        assertEquals(View.GONE, empty.rv_book_list.visibility)
    }
}
