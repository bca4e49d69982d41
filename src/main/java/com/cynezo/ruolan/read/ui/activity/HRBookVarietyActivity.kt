/*
 * Shows a book category browser, with a list of top-level categories and a two-column grid of the
 * selected category's children. initActivity attaches the presenter, sets up the views and asks
 * for categories. showCategories then builds the parent list, shows the first category's children
 * and wires the clicks. mLastClickPosition tracks the highlighted parent row, so each click clears
 * the old row's selected state and sets the new one. Tapping a child opens the category detail
 * page with that child's name and id.
 */
package com.cynezo.ruolan.read.ui.activity

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewTreeObserver
import com.hi.commonlib.entity.CategoryModel
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.rx.switchPageTo
import com.cynezo.ruolan.read.R
import com.cynezo.ruolan.read.contract.BookVarietyContract
import com.cynezo.ruolan.read.presenter.HRBookVarietyPresenter
import com.cynezo.ruolan.read.ui.adapter.HRBookCategoryAdapter
import com.cynezo.ruolan.read.ui.adapter.HRCategoryChildrenAdapter
import kotlinx.android.synthetic.main.activity_book_variety.*

/**
 * @Description    书籍分类页面
 */
class HRBookVarietyActivity: BaseActivity(), BookVarietyContract.View {
    private val mPresenter: BookVarietyContract.Presenter by lazy { HRBookVarietyPresenter() }
    // Index of the highlighted parent category; it is reset to 0 whenever categories are shown.
    private var mLastClickPosition = 0

    override fun initActivity() {
        mPresenter.attachView(this)

        initView()
        initListener()

        mPresenter.getBookVarieties()
    }

    private fun initView() {
        tv_common_green_title.text = "分类"
        iv_title_back.visibility = View.VISIBLE
        iv_search.visibility = View.VISIBLE
        rv_book_category.layoutManager = LinearLayoutManager(this)
        rv_book_category_children.layoutManager = GridLayoutManager(this, 2)
    }

    private fun initListener() {
        iv_title_back.setOnClickListener { finish() }
        iv_search.setOnClickListener {
            switchPageTo(this, HRSearchBookActivity::class.java)
        }
    }

    override fun showCategories(categories: List<CategoryModel>) {
        val adapter = HRBookCategoryAdapter(categories)
        rv_book_category.adapter = adapter
        // Row views exist only after layout, so the first highlight waits for a global layout. The
        // listener then removes itself, so it runs only once.
        rv_book_category.viewTreeObserver.addOnGlobalLayoutListener(object :ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                rv_book_category.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val item = adapter.getViewByPosition(rv_book_category, mLastClickPosition, R.id.tv_category_name)
                item?.isSelected = true
            }

        })
        // Shows the first category's children by default; categories must be non-empty, since
        // index 0 is read directly.
        defaultShowCategory(categories[0].child)
        adapter.setOnItemClickListener { adapter, _, position ->
            val child = categories[position].child
            // Either view may be null, and the safe calls then skip that row's selection change.
            val lastItem = adapter.getViewByPosition(rv_book_category, mLastClickPosition, R.id.tv_category_name)
            val currentItem = adapter.getViewByPosition(rv_book_category, position, R.id.tv_category_name)
            lastItem?.isSelected = false
            currentItem?.isSelected = true
            showCategoryChildren(child)
            // Stored last so that the next click can clear this row's highlight.
            mLastClickPosition = position
        }
    }

    // A null or empty list shows the empty view instead of the grid; otherwise a new adapter
    // replaces the grid's contents.
    private fun showCategoryChildren(children: List<CategoryModel>?) {
        if (children != null && children.isNotEmpty()) {
            tv_empty_view.visibility = View.GONE
            rv_book_category_children.visibility = View.VISIBLE
            val adapter = HRCategoryChildrenAdapter(children)
            rv_book_category_children.adapter = adapter
            adapter.setOnItemClickListener { adapter, view, position ->
                val bundle = Bundle()
                // Passes only the child's name and id, wrapped in a serializable bundle object, to
                // the detail page.
                bundle.putSerializable("book_category",
                        CategoryModel.CategoryBundle(children[position].cate_name, children[position].cate_id))
                switchPageTo(this, HRCategoryDetailActivity::class.java, bundle)
            }
        } else {
            tv_empty_view.visibility = View.VISIBLE
            rv_book_category_children.visibility = View.GONE
        }
    }

    private fun defaultShowCategory(child: List<CategoryModel>?) {
        // Resets the index so it matches row 0, which the layout listener highlights.
        mLastClickPosition = 0
        showCategoryChildren(child)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.activity_book_variety

}
