/*
 * Runs the full-screen book reader: it loads the book's catalog through ReaderPresenter, builds
 * one of three page widgets, and wires a top toolbar, a bottom settings panel and a side drawer
 * around it. Chapter jumps from the seek bar, the previous/next buttons, the start-up chapter and
 * the chapter-menu event all go through one BehaviorSubject, which drops out-of-range indices and
 * debounces before calling jumpToChapter. Start-up order matters: initActivity wires views and
 * listeners, the catalog arrives in showBookCatalogs, and only then is the widget created and the
 * first page loaded. Events from the page widget come back through ReadListener, and EventBus
 * messages handle chapter and label jumps and drawing of inline ad pages. Reading position is
 * saved on finish and again in onDestroy.
 */
package com.cynezo.hireader.mvp.ui.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatDelegate
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.baidu.mobads.AdView
import com.bytedance.sdk.openadsdk.TTBannerAd
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.db.LabelTable
import com.hi.commonlib.entity.CatalogModel
import com.hi.commonlib.manager.ShareManager
import com.hi.commonlib.mvp.BaseActivity
import com.hi.commonlib.utils.LogUtil
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.ScreenUtil
import com.hi.commonlib.utils.ToastUtil
import com.hi.commonlib.utils.TransformUtils
import com.jakewharton.rxbinding2.widget.RxSeekBar
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError
import com.cynezo.adlib.AdBean
import com.cynezo.adlib.CommNativeListener
import com.cynezo.adlib.HRADManager
import com.cynezo.hireader.R
import com.cynezo.hireader.common.ReaderInform
import com.cynezo.hireader.common.SettingManager
import com.cynezo.hireader.common.ThemeManager
import com.cynezo.hireader.listener.OnReadStateChangeListener
import com.cynezo.hireader.mvp.contact.ReaderContact
import com.cynezo.hireader.mvp.entity.ReaderLog
import com.cynezo.hireader.mvp.presenter.ReaderPresenter
import com.cynezo.hireader.mvp.ui.fragment.ChapterMenuFragment
import com.cynezo.hireader.mvp.ui.fragment.LabelMenuFragment
import com.cynezo.hireader.widget.BaseReaderView
import com.cynezo.hireader.widget.ConfigBottomView
import com.cynezo.hireader.widget.FlipPageWidget
import com.cynezo.hireader.widget.NoAimWidget
import com.cynezo.hireader.widget.OverlappedWidget

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Activity for reading one book, named by the "book_id" intent extra; it is the View for
 * ReaderPresenter and the listener for the native ad callbacks.
 */
class ReaderActivity : BaseActivity(),
    ReaderContact.View, CommNativeListener {

    private var mPopMoreMenu: PopupWindow? = null
    private var receiver: Receiver? = null
    private var mCurrentChapter: Int = 0
    private var mBookCatalogs: CatalogModel? = null
    private var mPageWidget: BaseReaderView? = null
    private var mIsActionBarVisible: Boolean = false
    private var mChapterMenuFragment: ChapterMenuFragment? = null
    private var mLabelMenuFragment: LabelMenuFragment? = null
    /**
     * Tab ids for the side drawer; mSlideMenuPos holds one of them, so the drawer reopens on the
     * tab that was open last.
     */
    private val CHAPTER_POS = 1
    private val LABEL_POS = 2
    private val mPresenter by lazy { ReaderPresenter() }
    private val mBookId by lazy { intent.getStringExtra("book_id") }
    private var mCurrentTheme: Int = -1
    private var curTheme = -1
    private var defaultPageCur: Int = 2// 默认翻页效果
    /**
     * HH:mm clock text sent to the page widget on every time-tick broadcast.
     */
    @SuppressLint("SimpleDateFormat")
    private val sdf = SimpleDateFormat("HH:mm")
    /**
     * Timestamp format for the time field of each ReaderLog.
     */
    @SuppressLint("SimpleDateFormat")
    private val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    /**
     * Start of the current page's reading interval in ms; reset in onStart and after each page
     * change.
     */
    private var mTime: Long = 0L
    private val intentFilter = IntentFilter()

    /**
     * Set by loadChapterFragment and loadLabelsFragment; initSlideMenu reads it each time the
     * drawer opens.
     */
    private var mSlideMenuPos: Int = CHAPTER_POS//目录菜单位置

    /**
     * Guards loadReaderPage so the first page is set up only once per catalog delivery;
     * onLoadChapterFailure sets it back to false so a later call can try again.
     */
    private var startRead = false  //是否开始阅读

    override fun getLayoutId(): Int = R.layout.activity_reader

    /**
     * Created lazily on first use and then reused for every ad page. It is inflated with
     * mPageWidget as the parent only to resolve layout params (attachToRoot false), then given
     * MATCH_PARENT FrameLayout params. Its first child is the ViewGroup that ad views are put
     * into.
     */
    private val mReaderADContainerParent by lazy {
        val params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )

        val mView: ViewGroup = LayoutInflater.from(this)
                .inflate(
                    R.layout.layout_reader_ad_container,
                    mPageWidget,
                    false
                ) as ViewGroup

        mView.layoutParams = params
        mView
    }

    /**
     * Single path for chapter jumps. It starts at -1, which the range filter in initListener
     * always drops, so subscribing does not trigger a jump.
     */
    private val rxChapterChange: BehaviorSubject<Int> = BehaviorSubject.createDefault(-1)

    private var mAdPostId: String? = null
    private var mNativeExpressAD: NativeExpressAD? = null
    private var mNativeExpressADView: NativeExpressADView? = null
    private var mBaiduAdView: AdView? = null

    /**
     * The presenter must be attached before getBookCatalogs, because the result comes back through
     * showBookCatalogs on this view.
     */
    override fun initActivity() {
        mPresenter.attachView(this)
        initView()
        initListener()

        mPresenter.getBookCatalogs(mBookId)
    }

    /**
     * Reads the launch extras, applies the saved theme to the root and sets up the hidden toolbar
     * and settings panel. The page widget does not exist yet at this point.
     */
    private fun initView() {
        initDrawer()

        // The extra defaults to 3 when it is absent, and becomes the default background in
        // SettingManager.
        val pageBackground = intent.getIntExtra(
            "page_background",
            3
        )

        //设置默认
        SettingManager.setDefaultBackground(pageBackground)

        // 获取默认翻页动效
        defaultPageCur = intent.getIntExtra(
            "page_cur_animation",
            0
        )
        // Optional chapter to open at; loadReaderPage looks it up by content_id once the catalog
        // is known.
        mChapterId = intent.getStringExtra(
            "chapter_id"
        )

        // Captured once here and passed to the widget's setTheme or init when the first page
        // loads.
        mCurrentTheme = SettingManager.getReadTheme()

        // Only the filter is built here; the receiver is registered in initPagerWidget, after a
        // widget exists to receive battery level and time.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_TICK)

        initConfigView()

        ThemeManager.setReaderTheme(
            SettingManager.getReadTheme(),
            findViewById(R.id.page_root)
        )
    }

    /**
     * The drawer cannot be opened by swiping; only the book-menu button opens it, by calling
     * openDrawer. Each time it opens, the fragment for the remembered tab is shown.
     */
    private fun initDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(
            object : DrawerLayout.SimpleDrawerListener() {
                override fun onDrawerOpened(drawerView: View) {
                    initSlideMenu()
                }

                override fun onDrawerClosed(drawerView: View) {
                }
            })
    }

    private fun initSlideMenu() {
        if (mSlideMenuPos == CHAPTER_POS) {
            loadChapterFragment()
        } else {
            loadLabelsFragment()
        }
    }

    /**
     * Selects the chapter tab. The underline indicator slides back to x=0 only when the tab was
     * not already selected. The fragment is created once, with the catalog and the current chapter
     * at that moment; after that it is only shown or hidden, so it keeps its state, and later
     * chapter changes reach it through onChapterChange.
     */
    private fun loadChapterFragment() {
        mSlideMenuPos = CHAPTER_POS

        if (!findViewById<TextView>(R.id.tv_chapter_menu_btn).isSelected) {
            findViewById<View>(R.id.v_seek).animate().setDuration(100)
                .setInterpolator(LinearInterpolator())
                .translationX(0f)
        }

        findViewById<TextView>(R.id.tv_chapter_menu_btn).isSelected = true
        findViewById<TextView>(R.id.tv_labels_btn).isSelected = false
        findViewById<TextView>(R.id.tv_chapter_menu_btn).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.app_theme_color
            )
        )
        findViewById<TextView>(R.id.tv_labels_btn).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.text_color
            )
        )

        val transaction = supportFragmentManager.beginTransaction()
        if (mChapterMenuFragment == null) {
            mChapterMenuFragment =
                    ChapterMenuFragment.newInstance(
                        mBookCatalogs,
                        mCurrentChapter
                    )
            transaction.add(R.id.parent, mChapterMenuFragment!!)
        }
        // Hides the labels fragment only if it has been created.
        mLabelMenuFragment?.let { transaction.hide(it) }
        transaction.show(mChapterMenuFragment!!)
        transaction.commit()
    }

    /**
     * Mirror of loadChapterFragment for the labels tab: the indicator slides 150dp to the right,
     * and the fragment is created once for this book and then toggled by show and hide.
     */
    private fun loadLabelsFragment() {
        mSlideMenuPos = LABEL_POS

        if (!findViewById<TextView>(R.id.tv_labels_btn).isSelected) {
            findViewById<View>(R.id.v_seek).animate().setDuration(100)
                .setInterpolator(LinearInterpolator())
                .translationX(
                    ScreenUtil.dpToPx(
                        150f
                    )
                )
        }
        findViewById<TextView>(R.id.tv_chapter_menu_btn).isSelected = false
        findViewById<TextView>(R.id.tv_labels_btn).isSelected = true
        findViewById<TextView>(R.id.tv_labels_btn).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.app_theme_color
            )
        )
        findViewById<TextView>(R.id.tv_chapter_menu_btn).setTextColor(
            ContextCompat.getColor(
                this,
                R.color.text_color
            )
        )

        val transaction = supportFragmentManager.beginTransaction()
        if (mLabelMenuFragment == null) {
            mLabelMenuFragment = LabelMenuFragment.newInstance(
                mBookId
            )
            transaction.add(R.id.parent, mLabelMenuFragment!!)
        }
        mChapterMenuFragment?.let { transaction.hide(it) }
        transaction.show(mLabelMenuFragment!!)
        transaction.commit()
    }

    /**
     * Wires every toolbar and panel control. The chapter-change pipeline is subscribed here,
     * before the catalog exists, so any emission before showBookCatalogs fails the filter (size 0)
     * and is dropped.
     */
    private fun initListener() {
        // Accepts only indices 0 until the chapter count, e.g. 0..9 for ten chapters. A 500 ms
        // debounce means a fast drag or repeated taps jump only to the last value.
        val disposable = rxChapterChange.filter {
            it in (0 until (mBookCatalogs?.data?.size ?: 0))
        }
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The seek bar progress is set in code here, so fromUser is false and the seek
                // listener does not emit it again.
                setChapterText(it)
                findViewById<SeekBar?>(R.id.sb_chapter_seek)?.progress = it
                mPageWidget?.jumpToChapter(it)
            }

        // Registered with the base activity's subscription list.
        addSubscription(disposable)

        val ivChapterSeek = findViewById<ImageButton?>(R.id.iv_chapter_seek)
        ivChapterSeek?.setOnClickListener { showChapterSeekView() }

        val ivFontSeek = findViewById<ImageView?>(R.id.iv_font_seek)
        ivFontSeek?.setOnClickListener { showFontSeekView() }

        val ivBookMenu = findViewById<ImageView?>(R.id.iv_book_menu)
        ivBookMenu?.setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
                findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            } else {
                findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(GravityCompat.START)
            }
        }

        // A book already on the shelf closes at once; otherwise the user is asked whether to add
        // it first, the same choice onBackPressed makes.
        findViewById<ImageView>(R.id.btn_close).setOnClickListener {
            if (DBManager.isCollectBook(mBookId))
                saveAndFinish()
            else
            //添加至书架
                showBookDialog()
        }

        findViewById<ImageView>(R.id.iv_book_share).setOnClickListener {
            ShareManager.showShareView(this, mBookId)
        }

        findViewById<ImageView>(R.id.iv_page_label_btn).setOnClickListener {
            operateOnLabel()
        }

        findViewById<ImageView>(R.id.iv_reader_more).setOnClickListener {
            showMoreMenu(findViewById(R.id.iv_reader_more))
        }

        // The shadow is visible only while the bars are shown, so a tap on it hides them.
        findViewById<View>(R.id.shadow).setOnClickListener {
            hideOrShowToolBar()
        }

        //拦截事件，不让其传递到下一层布局
        findViewById<RelativeLayout>(R.id.reader_loading).setOnClickListener(null)

        // Wires prev/next, the seek bar and the panel switch buttons.
        configChapterSeek()

        findViewById<TextView>(R.id.tv_chapter_menu_btn).setOnClickListener { loadChapterFragment() }

        findViewById<TextView>(R.id.tv_labels_btn).setOnClickListener { loadLabelsFragment() }
    }

    /**
     * The popup and its click handlers are built once, on first use, and the same PopupWindow is
     * reused for later taps.
     */
    private fun showMoreMenu(view: View) {
        if (mPopMoreMenu == null) {
            val mMoreMenuView = LayoutInflater.from(this)
                .inflate(
                    R.layout.layout_book_more_menu,
                    window.decorView as ViewGroup, false
                )
            mPopMoreMenu = PopupWindow(
                mMoreMenuView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            // A background drawable together with focusable lets a touch outside the popup or the
            // back key dismiss it.
            mPopMoreMenu?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            mPopMoreMenu?.isFocusable = true

            mMoreMenuView.findViewById<TextView>(R.id.tv_book_inner_search).setOnClickListener {
                ToastUtil.showShortToast("书内搜索")
            }

            mMoreMenuView.findViewById<TextView>(R.id.tv_book_reviews).setOnClickListener {
                ToastUtil.showShortToast("查看书评")
            }

            mMoreMenuView.findViewById<TextView>(R.id.tv_book_share).setOnClickListener {
                ShareManager.showShareView(this, mBookId)
            }
        }

        mPopMoreMenu?.showAsDropDown(view)
    }

    /**
     * Shows the chapter title and its position as a whole percent of the chapter count. E.g. index
     * 3 in a 10-chapter catalog gives 3*100/10 = 30%. With no catalog the divisor falls back to 1
     * and the title to an empty string.
     */
    private fun setChapterText(progress: Int) {
        val chapterName = mBookCatalogs?.data?.get(progress)?.title ?: ""
        val percent = (progress * 100f / (mBookCatalogs?.data?.size ?: 1)).toInt().toString()
        val infoText = getString(R.string.chapter_info, chapterName, "${percent}%")
        findViewById<TextView>(R.id.tv_chapter_info).text = infoText
    }

    /**
     * Toggles a bookmark on the current page. A label with the same book, chapter and paragraph is
     * removed if it exists; otherwise the page's label is stored with the current date. The label
     * button's selected state follows the result.
     */
    private fun operateOnLabel() {
        mPageWidget?.pageLabel?.let { pageLabel ->
            val label = DBManager.queryLabel(
                pageLabel.bookId,
                pageLabel.chapterId,
                pageLabel.paragraphId
            )
            if (label != null) {
                DBManager.deleteLabel(label)
                ToastUtil.showShortToast("移除标签成功")
                findViewById<ImageView?>(R.id.iv_page_label_btn)?.isSelected = false
            } else {
                pageLabel.date = Date()
                DBManager.addLabel(pageLabel)
                ToastUtil.showShortToast("添加标签成功")
                findViewById<ImageView?>(R.id.iv_page_label_btn)?.isSelected = true
            }
        }

        // Sent even when the widget has no pageLabel, so listeners refresh either way.
        ReaderInform.informLabelChangeEvent()
    }

    /**
     * Previous and next change mCurrentChapter and emit it through rxChapterChange, so they share
     * the seek bar's range filter and debounce.
     */
    private fun configChapterSeek() {
        findViewById<TextView>(R.id.button_chapter_previous).setOnClickListener {
            // Clamped at 0; pressing it on the first chapter still emits 0, which jumps to chapter
            // 0 again.
            mCurrentChapter = if (mCurrentChapter == 0) 0 else mCurrentChapter - 1
            rxChapterChange.onNext(mCurrentChapter)
        }
        findViewById<TextView>(R.id.button_chapter_next).setOnClickListener {
            // Stops at the last chapter: the counter stays on it and no jump is emitted.
            mCurrentChapter =
                    if (mCurrentChapter < (mBookCatalogs?.data?.size ?: 0) - 1) mCurrentChapter + 1
                    else return@setOnClickListener
            rxChapterChange.onNext(mCurrentChapter)
        }

        findViewById<ImageButton>(R.id.iv_chapter_seek)?.setOnClickListener {
            showChapterSeekView()
        }

        findViewById<ImageButton>(R.id.iv_lightness_seek)?.setOnClickListener {
            showLightnessSeekView()
        }

        findViewById<SeekBar?>(R.id.sb_chapter_seek)?.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Only user drags emit. Progress set in code (by the pipeline or by
                    // onChapterChanged) has fromUser false and so causes no loop.
                    if (mPageWidget != null && fromUser) {
                        rxChapterChange.onNext(progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            }
        )
    }

    /**
     * The bottom panel shows one of three control rows at a time; this one and showChapterSeekView
     * and showFontSeekView each make their row visible and hide the other two.
     */
    private fun showLightnessSeekView() {
        findViewById<LinearLayout?>(R.id.ll_lightness_control)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_chapter_control)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_font_control)?.visibility = View.GONE
    }

    /**
     * Toggles the bars. mIsActionBarVisible is flipped right away by the animate methods, before
     * their animations end, so the shadow visibility set below already matches the new state.
     */
    private fun hideOrShowToolBar() {
        if (mIsActionBarVisible) {
            toolbarAnimateHide()
        } else {
            toolbarAnimateShow(1)
        }
        findViewById<View>(R.id.shadow).visibility =
                if (mIsActionBarVisible) View.VISIBLE else View.GONE
    }

    /**
     * Slides the toolbar and settings panel back to translation 0. The elevation is set at the
     * start of each animation: 0 when verticalOffset is 0, else 1; the only caller in this file
     * passes 1.
     */
    private fun toolbarAnimateShow(verticalOffset: Int) {
        findViewById<LinearLayout?>(R.id.toolbar)?.animate()
            ?.translationY(0f)
            ?.setInterpolator(LinearInterpolator())
            ?.setDuration(SettingManager.TOOLBAR_DURATION)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    toolbarSetElevation(
                        if (verticalOffset == 0) 0f else 1f
                    )
                }
            })
        findViewById<ConfigBottomView?>(R.id.config_view)?.animate()
            ?.translationY(0f)
            ?.setInterpolator(LinearInterpolator())
            ?.setDuration(SettingManager.TOOLBAR_DURATION)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    toolbarSetElevation(
                        if (verticalOffset == 0) 0f else 1f
                    )
                }

                // Leaves full-screen only after the bottom panel has finished sliding in.
                override fun onAnimationEnd(animation: Animator) {
                    full(false)
                }
            })
        mIsActionBarVisible = true
    }

    /**
     * Slides the toolbar up by its own height and the panel down by its own height, so both leave
     * the screen whatever their size.
     */
    private fun toolbarAnimateHide() {
        findViewById<LinearLayout?>(R.id.toolbar)?.animate()
            ?.translationY(-findViewById<LinearLayout>(R.id.toolbar).height.toFloat())
            ?.setInterpolator(LinearInterpolator())
            ?.setDuration(SettingManager.TOOLBAR_DURATION)
            ?.setListener(object : AnimatorListenerAdapter() {
                // Full-screen is restored when the toolbar's hide animation ends, not the panel's.
                override fun onAnimationEnd(animation: Animator) {
                    toolbarSetElevation(0f)
                    full(true)
                }
            })
        findViewById<ConfigBottomView?>(R.id.config_view)?.animate()
            ?.translationY(findViewById<ConfigBottomView>(R.id.config_view).height.toFloat())
            ?.setInterpolator(LinearInterpolator())
            ?.setDuration(SettingManager.TOOLBAR_DURATION)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    toolbarSetElevation(0f)
                }
            })
        mIsActionBarVisible = false
    }

    /**
     * Elevation exists only from Lollipop on, so older devices skip the call.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun toolbarSetElevation(elevation: Float) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //toolbar的高度设置
            findViewById<LinearLayout?>(R.id.toolbar)?.elevation = elevation
            findViewById<ConfigBottomView?>(R.id.config_view)?.elevation = elevation
        }
    }

    /**
     * Saves the widget's reading position together with the stored font size before closing.
     * onDestroy saves it again, so a finish that does not pass through here still keeps the
     * position.
     */
    private fun saveAndFinish() {
        if (mPageWidget != null) {
            val bean = mPageWidget?.readPos
            val progress = SettingManager.getReadFontSize()
            SettingManager.saveReadProgress(bean, mBookId, progress)
        }
        finish()
    }

    /**
     * Puts the bars in their hidden state so they match mIsActionBarVisible being false.
     */
    private fun initConfigView() {
        findViewById<View>(R.id.shadow).visibility = View.GONE

        // Called before measure, so the measured height is that of the panel with only the chapter
        // row visible.
        showChapterSeekView()

        // measure(0, 0) uses UNSPECIFIED specs, which gives a measuredHeight before layout has
        // run, so the panel can be pushed exactly below the screen.
        findViewById<ConfigBottomView>(R.id.config_view).measure(0, 0)

        full(true)

        // The toolbar has not been measured, so a fixed 80dp offset hides it instead of its
        // height.
        findViewById<LinearLayout>(R.id.toolbar).translationY = -ScreenUtil.dpToPx(80f)
        findViewById<ConfigBottomView>(R.id.config_view).translationY =
                findViewById<ConfigBottomView>(R.id.config_view).measuredHeight.toFloat()

        initToolsView()
    }

    private fun initToolsView() {
        initToolsViewListener()
        initThemeView()
    }

    /**
     * The saved theme is checked before the listener is attached, so this first check does not
     * call changeMode.
     */
    private fun initThemeView() {
        setThemeToolsView()

        // Each theme button maps to one ThemeManager constant; only the black button turns on
        // night mode.
        findViewById<RadioGroup?>(R.id.rg_theme_group)?.setOnCheckedChangeListener { _, checkedId ->
            when {
                checkedId == R.id.white_theme -> changeMode(
                    false,
                    ThemeManager.NORMAL
                )
                checkedId == R.id.yellow_theme -> changeMode(
                    false,
                    ThemeManager.YELLOW
                )
                checkedId == R.id.green_theme -> changeMode(
                    false,
                    ThemeManager.GREEN
                )
                checkedId == R.id.gray_theme -> changeMode(
                    false,
                    ThemeManager.GRAY
                )
                checkedId == R.id.black_theme -> changeMode(
                    true,
                    ThemeManager.NIGHT
                )
            }
        }
    }

    /**
     * Applies a theme to the global night mode, the page widget and the root view. A negative
     * position falls back to the saved theme. In night mode the widget always gets NIGHT and the
     * night text colors, while the root gets curTheme.
     */
    private fun changeMode(isNight: Boolean, position: Int) {
        SettingManager.setReadMode(isNight)

        AppCompatDelegate.setDefaultNightMode(
            if (isNight) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )

        // Kept in curTheme so the root and the widget use the same resolved value.
        curTheme = if (position < 0) SettingManager.getReadTheme() else position
        mPageWidget?.setTheme(
            if (isNight) ThemeManager.NIGHT else curTheme
        )
        mPageWidget?.setTextColor(
            ContextCompat.getColor(
                this,
                if (isNight) R.color.chapter_content_night else R.color.chapter_content_day
            ),
            ContextCompat.getColor(
                this,
                if (isNight) R.color.chapter_title_night else R.color.chapter_title_day
            )
        )
        ThemeManager.setReaderTheme(
            curTheme,
            findViewById(R.id.page_root)
        )

        // Re-syncs the radio buttons with the stored theme. check() on the id that is already
        // checked does not fire the listener again.
        setThemeToolsView()
    }

    /**
     * A stored theme outside the five constants leaves the checked button unchanged.
     */
    private fun setThemeToolsView() {
        when (SettingManager.getReadTheme()) {
            ThemeManager.NORMAL -> findViewById<RadioGroup?>(R.id.rg_theme_group)?.check(R.id.white_theme)
            ThemeManager.YELLOW -> findViewById<RadioGroup?>(R.id.rg_theme_group)?.check(R.id.yellow_theme)
            ThemeManager.GREEN -> findViewById<RadioGroup?>(R.id.rg_theme_group)?.check(R.id.green_theme)
            ThemeManager.GRAY -> findViewById<RadioGroup?>(R.id.rg_theme_group)?.check(R.id.gray_theme)
            ThemeManager.NIGHT -> findViewById<RadioGroup?>(R.id.rg_theme_group)?.check(R.id.black_theme)
        }
    }

    /**
     * Wires the font and brightness controls.
     */
    private fun initToolsViewListener() {
        //文字控制
        val fontSize = SettingManager.getReadFontSize()
        findViewById<TextView>(R.id.tv_font_size).text = fontSize.toString()
        findViewById<SeekBar>(R.id.sb_fs).max = SettingManager.FONT_PROGRESS_MAX
        findViewById<SeekBar>(R.id.sb_fs).progress = SettingManager.getReadFontProgress()


        // Plus and minus move the bar one step within 0..max. Setting progress in code also fires
        // RxSeekBar.changes, so the buttons take the same debounced path as a drag.
        findViewById<TextView?>(R.id.tv_fs_plus)?.setOnClickListener {
            if (findViewById<SeekBar>(R.id.sb_fs).progress < findViewById<SeekBar>(R.id.sb_fs).max) {
                findViewById<SeekBar>(R.id.sb_fs).progress = findViewById<SeekBar>(R.id.sb_fs).progress + 1
            }
        }


        findViewById<TextView?>(R.id.tv_fs_minus)?.setOnClickListener {
            if (findViewById<SeekBar>(R.id.sb_fs).progress > 0) {
                findViewById<SeekBar>(R.id.sb_fs).progress = findViewById<SeekBar>(R.id.sb_fs).progress - 1
            }
        }

        // The 300 ms debounce applies only the last of several quick steps. changes() also emits
        // the current progress on subscribe, which reaches setFontSize only if the widget already
        // exists.
        val disposable = RxSeekBar.changes(findViewById(R.id.sb_fs))
            .debounce(300, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // The label shows progress plus 12, e.g. progress 4 is displayed as 16.
                findViewById<TextView>(R.id.tv_font_size).text = (it + 12).toString()
                mPageWidget?.setFontSize(it)
            }

        addSubscription(disposable)

        //屏幕亮度控制
        findViewById<SeekBar>(R.id.sb_lightness).max = 100
        // The bar spans 0..100 and starts at the current brightness.
        findViewById<SeekBar>(R.id.sb_lightness).progress = ScreenUtil.getScreenBrightness()

        // No debounce, so the brightness follows the drag live.
        val disposable2 = RxSeekBar.changes(findViewById(R.id.sb_lightness))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                ScreenUtil.setScreenBrightness(it, this)
            }

        addSubscription(disposable2)
    }

    /**
     * The chapter row is the default panel shown by initConfigView.
     */
    private fun showChapterSeekView() {
        findViewById<LinearLayout?>(R.id.ll_chapter_control)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.ll_lightness_control)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_font_control)?.visibility = View.GONE
    }

    private fun showFontSeekView() {
        findViewById<LinearLayout?>(R.id.ll_chapter_control)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_lightness_control)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.ll_font_control)?.visibility = View.VISIBLE
    }

    /**
     * true enters full-screen. On KitKat and later this uses sticky immersive flags that hide the
     * status and navigation bars; older versions use window flags.
     */
    private fun full(enable: Boolean) {
        if (enable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                val decorView = window.decorView
                val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN)
                decorView.systemUiVisibility = uiOptions
            } else {
                val lp = window.attributes
                lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                window.attributes = lp
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            }
        } else {
            // Leaving full-screen before KitKat clears the same two window flags that were set.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                val lp = window.attributes
                lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN.inv()
                window.attributes = lp
                window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
            } else {
                // LAYOUT_FULLSCREEN is kept while the bars are shown, so the content stays laid
                // out under them and does not jump when they appear. Dark bar icons are requested
                // on M and later (status bar) and on O and later (navigation bar).
                var uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    uiOptions = uiOptions or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
                val decorView = window.decorView
                decorView.systemUiVisibility = uiOptions
            }
            // A white navigation bar, so it matches the dark navigation icons requested above on O
            // and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.navigationBarColor = Color.WHITE
            }
        }
    }

    /**
     * Presenter callback with the loaded catalog. It is the point where reading actually starts:
     * it sets the seek range, builds the widget and loads the first page.
     */
    override fun showBookCatalogs(catalogs: CatalogModel) {
        mBookCatalogs = catalogs

        // The seek bar's positions are the chapter indices, its top position the last chapter.
        findViewById<SeekBar?>(R.id.sb_chapter_seek)?.max = (mBookCatalogs?.data?.size ?: 1) - 1

        // Must run after mBookCatalogs is set, because each widget is built with the catalog.
        initPagerWidget()

        loadReaderPage()
    }

    /**
     * Set from the "chapter_id" launch extra in initView; null or empty means the widget opens
     * with its own start.
     */
    private var mChapterId: String? = null

    /**
     * Runs once per successful start. An unprepared widget either jumps to the requested chapter
     * or is initialised with the saved theme; a prepared widget just jumps to mCurrentChapter.
     * With no widget, startRead is still set and nothing loads.
     */
    private fun loadReaderPage() {
        if (!startRead) {
            startRead = true

            mPageWidget?.let {
                if (!it.isPrepared) {
                    if (!mChapterId.isNullOrEmpty()) {
                        // Routed through rxChapterChange rather than jumpToChapter, so it gets the
                        // range check and arrives after the 500 ms debounce. Only the theme is
                        // applied here, not init.
                        val pos = findChapterIndex(mChapterId!!)
                        it.setTheme(mCurrentTheme)
                        rxChapterChange.onNext(pos)
                    } else {
                        it.init(mCurrentTheme)
                    }
                } else {
                    it.jumpToChapter(mCurrentChapter)
                }
            }
        }
    }

    /**
     * Linear scan of the catalog by content_id. It returns 0 when the id is not found or there is
     * no catalog, so an unknown chapter opens the first one.
     */
    private fun findChapterIndex(chapterId: String): Int {
        mBookCatalogs?.data?.let {
            for (i in it.indices) {
                if (TextUtils.equals(chapterId, it[i].content_id)) {
                    return i
                }
            }
        }
        return 0
    }

    /**
     * The stored "flip_style" picks the widget, with the launch default used when none is stored:
     * 0 flip, 1 overlapped, 2 without animation. Any other value creates no new widget.
     */
    private fun initPagerWidget() {
        when (SPUtil.getInt("flip_style", defaultPageCur)) {
            0 -> mPageWidget =
                    FlipPageWidget(
                        this,
                        mBookId,
                        mBookCatalogs,
                        ReadListener()
                    )
            1 -> mPageWidget =
                    OverlappedWidget(
                        this,
                        mBookId,
                        mBookCatalogs,
                        ReadListener()
                    )
            2 -> mPageWidget =
                    NoAimWidget(
                        this,
                        mBookId,
                        mBookCatalogs,
                        ReadListener()
                    )
        }

        // The battery and time broadcasts start only after a widget exists; the receiver itself
        // also returns early while mPageWidget is null.
        if (receiver == null) receiver = Receiver()
        registerReceiver(receiver, intentFilter)

        // Day text colors are not set here, so in day mode the widget keeps its own.
        if (SettingManager.getReadMode()) {
            mPageWidget?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.chapter_content_night
                ),
                ContextCompat.getColor(
                    this,
                    R.color.chapter_title_night
                )
            )
        }

        // Any previous widget is removed so the container holds only the current one.
        findViewById<FrameLayout?>(R.id.page_container)?.let {
            it.removeAllViews()
            it.addView(mPageWidget)

        }

        //若当前为分屏模式，需要获取窗口边界
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode) {
            mPageWidget?.fitMultiWindowMode()
        }

        // The ad container is added only if this widget does not already hold it, so repeated
        // calls do not add it twice.
        if (mPageWidget != null && mPageWidget!!.indexOfChild(mReaderADContainerParent) == -1)
            mPageWidget?.addView(mReaderADContainerParent)

    }

    /**
     * Called by the presenter after isLabelPage, so the label button shows whether the current
     * page is bookmarked.
     */
    override fun setLabelView(isLabelPage: Boolean) {
        findViewById<ImageView?>(R.id.iv_page_label_btn)?.isSelected = isLabelPage
    }

    /**
     * Shows the loading overlay and starts its frame animation if it is not already running;
     * dismissLoading reverses both.
     */
    override fun showLoading() {
        findViewById<RelativeLayout?>(R.id.reader_loading)?.let {

            val drawable = (findViewById<ImageView?>(R.id.iv_loading_anim)?.background)
                    as AnimationDrawable
            if (!drawable.isRunning) {
                drawable.start()
            }

            it.visibility = View.VISIBLE
        }
    }

    override fun dismissLoading() {
        findViewById<RelativeLayout?>(R.id.reader_loading)?.let {
            it.visibility = View.GONE

            val drawable = (it.findViewById<View>(R.id.iv_loading_anim).background)
                    as AnimationDrawable
            if (drawable.isRunning) {
                drawable.stop()
            }
        }
    }

    /**
     * EventBus handler on the main thread, keyed on message.what.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(message: Message) {
        if (message.what == 8) {
            // Code 8: closes the drawer, toggles the bars and jumps to the chapter index in arg1
            // through the same debounced pipeline.
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            hideOrShowToolBar()

            rxChapterChange.onNext(message.arg1)
        } else if (message.what == 9) {
            // Code 9: closes the drawer, toggles the bars and opens the page of the LabelTable in
            // obj.
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
            hideOrShowToolBar()
            mPageWidget?.jumpToPage(message.obj as LabelTable)
        } else if (message.what == 17) {
            // Code 17: the ad container's R.id.ad_page tag holds the page number its ad was
            // fetched for.
            val adPage = mReaderADContainerParent.getTag(R.id.ad_page) as? Int
            LogUtil.i("advertise", "SHOW_AD_PAGE_EVENT ----- adPage:" + adPage + " --------- message.page:" + message.arg1)
            // The container is drawn into the Canvas in obj every time, even when no new ad is
            // needed.
            mReaderADContainerParent.draw(message.obj as Canvas)
            // Same page as last time: the drawing above is enough and no new ad is fetched.
            if (adPage == message.arg1) return

            // A new page: the previous native view is released and the new page number is recorded
            // before fetching.
            mNativeExpressADView?.destroy()
            mReaderADContainerParent.setTag(R.id.ad_page, message.arg1)

            // The ad description travels in the message data under "ad_bean"; its postid is kept
            // for later responses.
            val adBean = message.data.getSerializable("ad_bean") as AdBean
            mAdPostId = adBean.postid
            val tag = mReaderADContainerParent.getTag(R.id.ad_page)
            LogUtil.i("advertise", "mReaderADContainerParent   ------  tag:" + tag)
            // The ad is loaded into the container's first child with this activity as the
            // listener, so results arrive in onADLoaded, onBannerAdLoad or onAdReady.
            val adView = HRADManager.fetchNativeAD(adBean, this, mReaderADContainerParent.getChildAt(0) as ViewGroup, this)
            // The result is kept as whichever of the two types it is; the other field is set to
            // null.
            mNativeExpressAD = adView as? NativeExpressAD
            mBaiduAdView = adView as? AdView

        } else if (message.what == 18) {
            (mReaderADContainerParent.getChildAt(0) as ViewGroup).removeAllViews()
            // Code 18 empties the ad slot and releases both kinds of ad view.
            mNativeExpressADView?.destroy()
            mBaiduAdView?.destroy()
        }
    }

    /**
     * Makes the base activity register this instance with EventBus, so onEvent receives messages.
     */
    override fun isOpenEventBus(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        // Time spent away from the screen is not counted toward the first page read after
        // returning.
        mTime = System.currentTimeMillis()
    }

    /**
     * Saves the reading position on every destruction, unregisters the broadcast receiver if it
     * was created and detaches the presenter.
     */
    override fun onDestroy() {
        super.onDestroy()

        //同步
        mPageWidget?.let {
            val bean = it.readPos
            val progress = SettingManager.getReadFontSize()
            SettingManager.saveReadProgress(bean, mBookId, progress)
        }

        if (receiver != null) {
            unregisterReceiver(receiver)
        }

        mPresenter.detachView()
    }

    /**
     * Same choice as the close button: a shelved book closes at once, otherwise the add-to-shelf
     * dialog opens.
     */
    override fun onBackPressed() {
        if (DBManager.isCollectBook(mBookId))
            saveAndFinish()
        else
            showBookDialog()
    }

    /**
     * Cancel saves and closes without shelving. Confirm asks the presenter to add the book, and
     * the activity closes only when bookShelfCompleted is called back.
     */
    @SuppressLint("InflateParams")
    private fun showBookDialog() {
        val mView = LayoutInflater.from(this).inflate(R.layout.book_dialog_view, null)
        val alertDialog = AlertDialog.Builder(this)
            .setView(mView)
            .create()

        // A transparent window background, so only the inflated layout's own shape is visible.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(0))

        mView.findViewById<TextView>(R.id.tv_dialog_cancel).setOnClickListener {
            saveAndFinish()
            alertDialog.dismiss()
        }

        mView.findViewById<TextView>(R.id.tv_dialog_confirm).setOnClickListener {
            mPresenter.addBookToBookShelf(mBookId)
            alertDialog.dismiss()
        }

        alertDialog.show()
    }

    /**
     * Presenter callback after the book has been added to the shelf.
     */
    override fun bookShelfCompleted() {
        saveAndFinish()
    }

    /**
     * Makes the ad slot visible, replaces any old ad view with the first ad of the list and
     * renders it. The rendered view is kept in mNativeExpressADView so it can be destroyed later.
     */
    override fun onADLoaded(adList: MutableList<NativeExpressADView>?) {
        mReaderADContainerParent.visibility = View.VISIBLE
        (mReaderADContainerParent.getChildAt(0) as ViewGroup).let {
            if (it.childCount > 0) it.removeAllViews()

            mNativeExpressADView = adList?.get(0)
            it.addView(mNativeExpressADView)
            mNativeExpressADView?.render()
        }
    }

    override fun onRenderSuccess(ad: NativeExpressADView?) {
    }

    /**
     * Exposure is reported through contentShowAd, which also redraws the ad page.
     */
    override fun onADExposure(ad: NativeExpressADView?) {
        contentShowAd("exposure")
    }

    override fun onRenderFail(ad: NativeExpressADView?) {
    }

    override fun onADClicked(ad: NativeExpressADView?) {
        contentAdRespondedNotify("clicked", "Tencent")
    }

    override fun onADClosed(ad: NativeExpressADView?) {
    }

    override fun onADLeftApplication(ad: NativeExpressADView?) {
    }

    override fun onNoAD(error: AdError?) {
    }

    /**
     * Nothing happens when the ad or its banner view is null. The banner replaces whatever the
     * slot held, and its show and click callbacks are reported like the other ad types.
     */
    override fun onBannerAdLoad(ad: TTBannerAd?) {
        ad ?: return

        (ad.bannerView)?.let { view ->
            mReaderADContainerParent.visibility = View.VISIBLE
            (mReaderADContainerParent.getChildAt(0) as ViewGroup).let {
                if (it.childCount > 0) it.removeAllViews()
                it.removeAllViews()
                it.addView(view)
                ad.setBannerInteractionListener(object : TTBannerAd.AdInteractionListener {
                    override fun onAdClicked(view: View, type: Int) {
                        contentAdRespondedNotify("clicked", "Toutiao")
                    }

                    override fun onAdShow(view: View, type: Int) {
                        contentShowAd("Toutiao")
                    }
                })
            }
        }
    }

    /**
     * This ad type only needs the slot made visible; its show and click arrive in onAdShow and
     * onAdClick.
     */
    override fun onAdReady(ad: AdView?) {
        mReaderADContainerParent.visibility = View.VISIBLE
    }

    override fun onAdShow(json: JSONObject?) {
        contentShowAd("Baidu")
    }

    override fun onAdClick(json: JSONObject?) {
        contentAdRespondedNotify("clicked", "Baidu")
    }

    override fun onAdSwitch() {
    }

    override fun onAdFailed(error: String?) {
    }

    override fun onAdClose(json: JSONObject?) {
    }

    /**
     * Has the widget redraw the ad page now and again after 30 ms on the default schedulers, then
     * reports the exposure under the given gateway label.
     */
    private fun contentShowAd(gateway: String) {
        mPageWidget?.showAdvertisement()

        //30ms 后再刷新一次广告页
        val disposable = Observable.timer(30, TimeUnit.MILLISECONDS)
            .compose(TransformUtils.defaultSchedulers<Long>())
            .subscribe { mPageWidget?.showAdvertisement() }

        addSubscription(disposable)

        contentAdRespondedNotify("exposure", gateway)
    }

    override fun onError(code: Int, message: String?) {
    }

    override fun onADOpenOverlay(ad: NativeExpressADView?) {
    }

    override fun onADCloseOverlay(ad: NativeExpressADView?) {
    }

    /**
     * Reports an ad event to the presenter with the ad's post id and the content_id of the current
     * chapter. It expects mAdPostId to be set by an earlier code-17 event and the catalog to be
     * loaded, because both are read with !!.
     */
    private fun contentAdRespondedNotify(
        op: String,
        gateway: String
    ) {
        when (op) {
            "exposure" -> LogUtil.i("onADExposure")
            "clicked" -> LogUtil.i("onADClicked")
        }
        mPresenter.contentAdResponded(mAdPostId!!, "content", op, mBookId, mBookCatalogs!!.data?.get(mCurrentChapter)?.content_id!!)
    }

    /**
     * ReadLog entries, one appended per page turn by ReadListener.onPageChanged.
     */
    private val rLogs: MutableList<ReaderLog> = mutableListOf()

    /**
     * Receives the page widget's callbacks and keeps the activity state (seek bar, current
     * chapter, drawer menu, logs) in step with it.
     */
    private inner class ReadListener : OnReadStateChangeListener {
        // The widget reports the chapter it moved to, so mCurrentChapter is updated here and not
        // by the jump itself.
        override fun onChapterChanged(chapter: Int) {
            LogUtil.i("onChapterChanged:$chapter")

            // Set in code, so the seek listener sees fromUser false and does not emit another
            // jump.
            findViewById<SeekBar?>(R.id.sb_chapter_seek)?.progress = chapter
            mCurrentChapter = chapter
            mChapterMenuFragment?.onChapterChange(chapter)
            // Clears the ad page tag, so an ad page with the same number in the new chapter
            // fetches a fresh ad.
            mReaderADContainerParent.setTag(R.id.ad_page, null)
        }

        // On each page turn it asks the presenter whether the new page is bookmarked, and logs the
        // time spent on the page just left.
        override fun onPageChanged(key: String, fontNum: Int) {
            mPresenter.isLabelPage(mPageWidget)

            val mNowTime = System.currentTimeMillis()
            // Whole seconds since the last page change or onStart; integer division truncates,
            // e.g. 95,800 ms gives 95.
            val durationSecond: Long = (mNowTime - mTime) / 1000
            val bean = ReaderLog()
            // Ids that are not numeric are stored as 0.
            bean.resource_id = mBookId.toLongOrNull() ?: 0
            bean.catalog_id = key.toLongOrNull() ?: 0
            bean.duration = durationSecond
            bean.time = format.format(Date())
            bean.word_count = fontNum
            rLogs.add(bean)
            println("key: $key" + "------ time:" + durationSecond + "------" + fontNum)

            // The next page's interval starts now.
            mTime = mNowTime
        }


        override fun onLoadChapterFailure(chapter: Int) {
            LogUtil.i("onLoadChapterFailure:$chapter")
            // Allows loadReaderPage to run the start-up path again.
            startRead = false
        }

        override fun onCenterClick() {
            LogUtil.i("onCenterClick")
            hideOrShowToolBar()
        }

        override fun onFlip() {

        }

        // The widget's load start and end drive the loading overlay.
        override fun onLoadStart() {
            showLoading()
        }

        override fun onLoadCompleted() {
            dismissLoading()
        }
    }

    /**
     * Forwards battery level and clock updates to the page widget.
     */
    inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (mPageWidget == null) return

            if (Intent.ACTION_BATTERY_CHANGED == intent.action) {
                // The "level" extra is passed on as-is, with 0 when it is missing.
                val level = intent.getIntExtra("level", 0)
                mPageWidget?.setBattery(level)
            } else if (Intent.ACTION_TIME_TICK == intent.action) {
                // ACTION_TIME_TICK arrives once a minute, so the clock text updates minute by
                // minute.
                mPageWidget?.setTime(sdf.format(Date()))
            }
        }
    }
}
