/*
 * A full-screen page-turning reader view that keeps two screen-sized bitmaps, one for the page
 * shown and one for the page being turned to, and has a PageFactory draw pages into them through
 * their canvases. Setup goes through init, which either opens a locally composed book at the saved
 * progress or asks the BookContact presenter to start reading online. The presenter then calls
 * back into methods such as showTempPage, updatePage and advancedComposeComplete, which redraw and
 * mark the view prepared. Touch handling moves the factory to the previous or next page on press,
 * tracks the drag, and on release either finishes the turn or cancels it in the factory.
 * Subclasses supply the turn geometry and drawing through abstract hooks that dispatchDraw calls
 * in a fixed order.
 */
package com.cynezo.hireader.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;
import android.widget.Toast;

import com.hi.commonlib.db.BookProgressTable;
import com.hi.commonlib.db.DBManager;
import com.hi.commonlib.db.LabelTable;
import com.hi.commonlib.entity.CatalogModel;
import com.hi.commonlib.entity.PageToc;
import com.hi.commonlib.entity.PageToc.PagesBean;
import com.hi.commonlib.utils.LogUtil;
import com.hi.commonlib.utils.ScreenUtil;
import com.cynezo.hireader.common.BookStatus;
import com.cynezo.hireader.common.PageType;
import com.cynezo.hireader.common.ReadMode;
import com.cynezo.hireader.common.SettingManager;
import com.cynezo.hireader.common.ThemeManager;
import com.cynezo.hireader.compose.PageFactory;
import com.cynezo.hireader.listener.OnBookPreparedListener;
import com.cynezo.hireader.listener.OnLoadListener;
import com.cynezo.hireader.listener.OnReadStateChangeListener;
import com.cynezo.hireader.mvp.contact.BookContact;
import com.cynezo.hireader.mvp.presenter.BookLoader;

import java.util.List;


public abstract class BaseReaderView extends FrameLayout implements BookContact.View, OnLoadListener {
    /**
     * Used to size both bitmaps and to split the screen into touch zones; fitMultiWindowMode later
     * overwrites mScreenHeight with the visible frame height.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * Finger position fed to the subclass geometry; resetTouchPoint parks it at (0.1, 0.1) between
     * gestures.
     */
    protected PointF mTouch = new PointF();
    /**
     * The factory paints into these through the two canvases below; onDetachedFromWindow recycles
     * and nulls them.
     */
    protected Bitmap mCurPageBitmap, mNextPageBitmap;
    protected Canvas mCurrentPageCanvas, mNextPageCanvas;
    protected PageFactory pagefactory;
    protected float actiondownX, actiondownY;
    /**
     * Horizontal drag offset from the press point, set on move and zero at rest.
     */
    protected float touch_down = 0;
    /**
     * Set once the first page has been drawn; init returns early after that, and the appearance
     * setters redraw only while it is true.
     */
    public boolean isPrepared = false;
    private ReadMode mReadMode = ReadMode.OnLine;
    private long downTime = 0;
    /**
     * True when the last move went back toward the side that was pressed, so release undoes the
     * turn instead of completing it.
     */
    private boolean cancel = false;
    /**
     * True when the press landed in the middle zone; moves are then ignored and release is treated
     * as a click.
     */
    private boolean center = false;
    private final Activity context;
    Scroller mScroller;
    private int downX, downY;
    private boolean isToolAction = false;
    /**
     * When true, the centre zone is not recognised and reaching the first or last page shows no
     * toast.
     */
    private boolean isClickMark = false;
    private OnBookPreparedListener mPreparedListener;
    private final CatalogModel mChapterList;
    protected String mBookId;
    protected BookContact.Presenter mBookLoader;

    protected OnReadStateChangeListener listener;

    /**
     * Attaches the presenter to this view first so its callbacks can reach it, then allocates both
     * ARGB_8888 bitmaps at full screen width and real height and wires the factory to the listener
     * and to this view as its load listener.
     */
    public BaseReaderView(Activity context, String bookId, CatalogModel chapterList, OnReadStateChangeListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.mBookId = bookId;
        mChapterList = chapterList;
        mBookLoader = new BookLoader();
        mBookLoader.attachView(this);
        mScreenWidth = ScreenUtil.Companion.getScreenWidth();
        mScreenHeight = ScreenUtil.Companion.getSceenRealHeight(context);
        mCurPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight,
                Bitmap.Config.ARGB_8888);
        mCurrentPageCanvas = new Canvas(mCurPageBitmap);
        mNextPageCanvas = new Canvas(mNextPageBitmap);
        mScroller = new Scroller(getContext());
        pagefactory = new PageFactory(context, bookId, chapterList);
        pagefactory.setOnReadStateChangeListener(listener);
        pagefactory.setOnLoadListener(this);
    }

    /**
     * Synchronized, so concurrent callers cannot run setup twice; local books finish through
     * presenter callbacks or directly below, online books through startRead.
     */
    public synchronized void init(int theme) {
        if (isPrepared) {
            return;
        }
        pagefactory.setBgBitmap(ThemeManager.getThemeDrawable(theme));
        if (mReadMode == ReadMode.Local) {
            // Without advanced composition, the presenter composes the book file and a temporary
            // layout; the view becomes prepared later in advancedComposeComplete or showTempPage.
            if (!pagefactory.isAdvancedCompose()) {
                initBookComposeFile();
                initTempCompose();
            } else {
                BookProgressTable progress = SettingManager.getReadProgress(mBookId);
                PagesBean pagesBean = new PagesBean();
                if (progress != null)
                    pagesBean.copyProgress(progress);
                PageToc pageToc = pagefactory.getPageToc(mBookId);
                // With saved progress, the blank bean is first filled from it, then replaced by
                // the page found from chapter id, paragraph id and start index; a null result
                // falls back to a fresh bean, so missing or unmatched progress opens at the
                // default position.
                if (progress != null)
                    pagesBean = pagefactory.findPageByInfo(pageToc, progress.getChapterId(), progress.getParagraphId(), progress.getStartIndex());
                if (pagesBean == null)
                    pagesBean = new PagesBean();
                // A result of 0 from openBook reports the chapter as failed and leaves the view
                // unprepared.
                if (pagefactory.openBook(pagesBean.getChapterIndex(), pagesBean) == 0) {
                    listener.onLoadChapterFailure(pagesBean.getChapterIndex());
                    return;
                }
                pagefactory.onDraw(mCurrentPageCanvas);
                postInvalidate();
                // The prepared listener is used here without a null check, so
                // setOnBookPreparedListener must be called before this path runs.
                if (!isPrepared)
                    mPreparedListener.prepared();
                isPrepared = true;
            }
        } else if (mReadMode == ReadMode.OnLine) {
            // Online reading starts from the first catalogue entry; a null catalogue leaves the
            // view unprepared.
            if (mChapterList.getData() != null)
                mBookLoader.startRead(pagefactory, mBookId, mChapterList.getData().get(0));
        }
    }

    private void initOnlineChapterCompose(String contentId, int chapterIndex) {
        mBookLoader.loadChapterPages(pagefactory, contentId, chapterIndex, false);
    }

    private void initTempCompose() {
        mBookLoader.initTempCompose(pagefactory, mBookId);
    }

    @Override
    public void showTempPage() {
        pagefactory.onDraw(mCurrentPageCanvas);
        resetTouchPoint();
        restoreAnimation();
        postInvalidate();
        if (!isPrepared)
            if (mPreparedListener != null)
                mPreparedListener.prepared();
        isPrepared = true;
    }

    private void initBookComposeFile() {
        mBookLoader.advancedCompose(pagefactory, mBookId, pagefactory.getFontSize());
    }

    @Override
    public void advancedComposeComplete(int chapterIndex, PageToc pageToc) {
        pagefactory.onDraw(mCurrentPageCanvas);
        pagefactory.onDraw(mNextPageCanvas);
        postInvalidate();
        if (!isPrepared)
            mPreparedListener.prepared();
        isPrepared = true;
    }

    @Override
    public void advancedComposeFailure(Throwable e) {
        listener.onLoadChapterFailure(getReadPos().getChapterIndex());
    }


    @Override
    public void loadChapterPages(String contentId, int chapterIndex, boolean isRefresh) {
        mBookLoader.loadChapterPages(pagefactory, contentId, chapterIndex, isRefresh);
    }

    @Override
    public void updatePage() {
        pagefactory.onDraw(mCurrentPageCanvas);
        resetTouchPoint();
        restoreAnimation();
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionevent) {
        int x, y;
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                resetTouchPoint();
                downTime = System.currentTimeMillis();
                downX = (int) motionevent.getX();
                downY = (int) motionevent.getY();
                mTouch.x = downX;
                mTouch.y = downY;

                actiondownX = downX;
                actiondownY = downY;
                touch_down = 0;
                pagefactory.onDraw(mCurrentPageCanvas);
                // On a 1080 by 1920 screen the centre zone is x 270 to 810 and y 480 to 1440; a
                // press there only sets center and skips the turn.
                if (!isClickMark && actiondownX >= mScreenWidth / 4 && actiondownX <= mScreenWidth * 3 / 4
                        && actiondownY >= mScreenHeight / 4 && actiondownY <= mScreenHeight * 3 / 4) {
                    center = true;
                    break;
                } else {
                    center = false;
                }
                // Lets the subclass choose the corner the turn starts from before the page
                // changes.
                calcCornerXY(actiondownX, actiondownY);
                BookStatus flag = null;
                // The left half (x under 540 on a 1080-wide screen) asks for the previous page,
                // the right half for the next; the factory moves at once, so a cancelled gesture
                // must call cancelPage.
                if (actiondownX < mScreenWidth / 2) {
                    flag = pagefactory.prePage();
                    // At the first page a toast is shown and the gesture dropped, unless
                    // isClickMark is set, in which case it falls through to onFlip without
                    // redrawing the next canvas.
                    if (flag == BookStatus.NO_PRE_PAGE) {

                        if (!isClickMark) {
                            Toast.makeText(getContext(), "没有上一页啦", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        // Any status other than LOAD_SUCCESS drops the gesture without a toast.
                        if (flag != BookStatus.LOAD_SUCCESS) {
                            return false;
                        }
                        // Any running turn is stopped before the target page is drawn into the
                        // next canvas.
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas);
                    }
                } else if (actiondownX >= mScreenWidth / 2) {
                    flag = pagefactory.nextPage();
                    if (flag == BookStatus.NO_NEXT_PAGE) {
                        if (!isClickMark) {
                            Toast.makeText(getContext(), "没有下一页啦", Toast.LENGTH_SHORT).show();
                            return false;
                        }
                    } else {
                        if (flag != BookStatus.LOAD_SUCCESS) {
                            return false;
                        }
                        abortAnimation();
                        pagefactory.onDraw(mNextPageCanvas);
                    }
                }
                listener.onFlip();
                Log.i("reader", "翻页");
                // Reassigns the same two bitmaps; subclasses can override setBitmaps to see them.
                setBitmaps(mCurPageBitmap, mNextPageBitmap);
                break;
            case MotionEvent.ACTION_MOVE:
                if (center) {
                    break;
                }
                x = (int) motionevent.getX();
                y = (int) motionevent.getY();
                // A vertical move from the top or bottom quarter (over 20 px up or down, under 20
                // px sideways) is left alone so release can treat it as a centre click.
                if ((actiondownY < mScreenHeight / 4 || actiondownY > mScreenHeight * 3 / 4)
                        && Math.abs(y - actiondownY) > 20 && Math.abs(x - actiondownX) < 20) {
                    break;
                }
                // Moves under 20 px sideways leave the touch point where it is.
                if (Math.abs(x - actiondownX) >= 20) {
                    // mTouch.x holds the previous move, so after a right-half press at x 800,
                    // moving from 700 to 750 sets cancel because the finger heads back to the
                    // start side.
                    if ((actiondownX < mScreenWidth / 2 && x < mTouch.x)
                            || (actiondownX > mScreenWidth / 2 && x > mTouch.x))
                        cancel = true;
                    else
                        cancel = false;
                    mTouch.x = x;
                    mTouch.y = y;
                    // In that example touch_down becomes 750 - 800 = -50.
                    touch_down = mTouch.x - actiondownX;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                y = (int) motionevent.getY();
                x = (int) motionevent.getX();
                long time = System.currentTimeMillis();
                // A centre press released within 5 px on both axes is a click; any other centre
                // release consumes the event without turning.
                if (center) {
                    resetTouchPoint();
                    if (Math.abs(x - actiondownX) < 5
                            && Math.abs(y - actiondownY) < 5) {
                        listener.onCenterClick();
                        return false;
                    }
                    return true;
                }
                // A vertical swipe from the top or bottom quarter (over 50 px vertical, under 100
                // px horizontal) acts as a centre click. It also undoes the flip already made on
                // press. downX and downY still hold the press position.
                if ((actiondownY < mScreenHeight / 4
                        || actiondownY > mScreenHeight * 3 / 4)
                        && Math.abs(y - downY) > 50 && Math.abs(x - downX) < 100) {
                    resetTouchPoint();
                    listener.onCenterClick();
                    pagefactory.cancelPage();
                    return false;
                }
                // A tap under 20 px each way finishes the turn if released within 1000 ms; a
                // longer hold undoes the page move made on press.
                if (Math.abs(x - downX) < 20 && Math.abs(y - downY) < 20) {
                    if (time - downTime < 1000) {
                        // The subclass without animation just redraws the current canvas, since
                        // the factory already sits on the new page.
                        if (this instanceof NoAimWidget)
                            pagefactory.onDraw(mCurrentPageCanvas);
                        else
                            startAnimation();
                    } else {
                        resetTouchPoint();
                        pagefactory.cancelPage();
                    }
                    postInvalidate();
                    break;
                }
                // A drag that ended moving back toward its start undoes the page move; otherwise
                // the turn completes.
                if (cancel) {
                    pagefactory.cancelPage();
                    restoreAnimation();
                    postInvalidate();
                } else {
                    if (this instanceof NoAimWidget)
                        pagefactory.onDraw(mCurrentPageCanvas);
                    else
                        startAnimation();
                    postInvalidate();
                }
                // The early returns above skip this, but center is set again on every press.
                cancel = false;
                center = false;
                break;
        }
        return true;
    }


    /**
     * Called on release to play the rest of the turn.
     */
    protected abstract void startAnimation();

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (center)
            resetTouchPoint();
        calcPoints();
        drawCurrentPageArea(canvas);
        drawNextPageAreaAndShadow(canvas);
        drawCurrentPageShadow(canvas);
        drawCurrentBackArea(canvas);
    }

    /**
     * Parks the touch point near the top-left corner and recomputes the turn corner from it.
     */
    protected void resetTouchPoint() {
        mTouch.x = 0.1f;
        mTouch.y = 0.1f;
        touch_down = 0;
        calcCornerXY(mTouch.x, mTouch.y);
    }

    protected void setBitmaps(Bitmap cur, Bitmap next) {
        mCurPageBitmap = cur;
        mNextPageBitmap = next;
    }

    protected abstract void calcCornerXY(float x, float y);

    protected abstract void abortAnimation();

    protected abstract void restoreAnimation();

    protected abstract void calcPoints();

    protected abstract void drawCurrentPageArea(Canvas canvas);

    protected abstract void drawNextPageAreaAndShadow(Canvas canvas);

    protected abstract void drawCurrentPageShadow(Canvas canvas);

    protected abstract void drawCurrentBackArea(Canvas canvas);

    /**
     * For composed books it opens the chapter only when it differs from the current one, otherwise
     * it just moves there; every chapter except a cover is advanced one page past its first page.
     */
    public void jumpToChapter(int chapter) {
        resetTouchPoint();
        if (pagefactory.isAdvancedCompose()) {
            PagesBean page = pagefactory.getChapterFirstPage(chapter);
            if (!pagefactory.isCurrentChapter(page.getChapterIndex()))
                pagefactory.openBook(page.getChapterIndex(), page);
            else
                pagefactory.setBookPos(page);
            if (pagefactory.getChapterType(chapter) != PageType.BOOKCOVER)
                pagefactory.pageDown();
            pagefactory.onDraw(mCurrentPageCanvas);
            postInvalidate();
        } else {
            List<CatalogModel.Catalog> chapterList = mChapterList.getData();
            if (chapterList != null) {
                // An index past the end is clamped, so chapter 12 in a 10-entry catalogue loads
                // entry 9.
                if (chapter >= chapterList.size())
                    chapter = chapterList.size() - 1;
                initOnlineChapterCompose(chapterList.get(chapter).getContent_id(), chapter);
            }
        }
    }

    public void jumpToPage(LabelTable pageLabel) {
        resetTouchPoint();
        mBookLoader.jumpToPage(pagefactory, pageLabel);
    }

    @Override
    public void refreshPage() {
        // An extra save left on the current canvas is undone once before drawing.
        if (mCurrentPageCanvas.getSaveCount() > 1)
            mCurrentPageCanvas.restore();
        pagefactory.onDraw(mCurrentPageCanvas);
        postInvalidate();
        pagefactory.onPageChanged(pagefactory.isAdvancedCompose());
    }

    /**
     * Reports whether the current page holds a bookmark: first an exact lookup, then a scan of the
     * book's labels for one lying between this page's start and the next page's start.
     */
    public boolean isIncludeLabel() {
        if (DBManager.containOfLabel(pagefactory.getCurrentPageLabel()))
            return true;
        List<LabelTable> labels = DBManager.queryBookLabels(mBookId);
        boolean flag = false;
        int k = -1;
        if (labels != null && labels.size() > 0) {
            PageToc pageToc = pagefactory.getCurrentPageToc();
            PagesBean begin = pagefactory.getPosition();
            List<PagesBean> pages = pageToc.getPages();
            // Not the last page, so the next page's start bounds the search.
            if (begin.getPageIndex() < pages.size() - 1) {
                PagesBean end = pages.get(begin.getPageIndex() + 1);
                for (int i = 0; i < labels.size(); i++) {
                    LabelTable label = labels.get(i);
                    if (label.getChapterIndex() == begin.getChapterIndex()) {
                        if (label.getChapterIndex() == end.getChapterIndex()) {
                            // When the label and both page bounds share a paragraph, the start
                            // index decides: with both bounds in paragraph 3 at starts 40 and 120,
                            // a label at 100 matches and one at 120 does not.
                            if (label.getParagraphIndex() == begin.getParagraphIndex() && label.getParagraphIndex() == end.getParagraphIndex()) {
                                if (label.getStartIndex() >= begin.getStartIndex() && label.getStartIndex() < end.getStartIndex()) {
                                    flag = true;
                                    k = i;
                                    break;
                                }
                            } else if ((label.getParagraphIndex() > begin.getParagraphIndex() ||
                                    (label.getParagraphIndex() == begin.getParagraphIndex() && label.getStartIndex() >= begin.getStartIndex())) &&
                                    label.getParagraphIndex() < end.getParagraphIndex()) {
                                flag = true;
                                k = i;
                                break;
                            }
                        } else {
                            // When the next page is in another chapter, any label at or after the
                            // page start in this chapter matches.
                            if (label.getParagraphIndex() > begin.getParagraphIndex() ||
                                    (label.getParagraphIndex() == begin.getParagraphIndex() && label.getStartIndex() >= begin.getStartIndex())) {
                                flag = true;
                                k = i;
                                break;
                            }
                        }
                    }
                }
            } else if (begin.getPageIndex() == pages.size() - 1) {
                // On the last page there is no break, so the last matching label in the list is
                // chosen.
                for (int i = 0; i < labels.size(); i++) {
                    LabelTable label = labels.get(i);
                    if (label.getChapterIndex() == begin.getChapterIndex() && (label.getParagraphIndex() > begin.getParagraphIndex() ||
                            (label.getParagraphIndex() == begin.getParagraphIndex() && label.getStartIndex() >= begin.getStartIndex()))) {
                        flag = true;
                        k = i;
                    }
                }
            }
            // The matched label is re-anchored to this page's start and saved.
            if (flag) {
                LabelTable label = labels.get(k);
                label.setParagraphId(begin.getParagraphId());
                label.setParagraphIndex(begin.getParagraphIndex());
                label.setPageIndex(begin.getPageIndex());
                label.setStartIndex(begin.getStartIndex());
                DBManager.updateLabel(label);
            }
        }
        return flag;
    }

    /**
     * The factory relays out with the mapped size and calls back; the redraw and the save of the
     * raw fontSize argument happen only once prepared.
     */
    public synchronized void setFontSize(final int fontSize) {
        resetTouchPoint();
        pagefactory.setTextFontSize(SettingManager.getReadFontSize(fontSize), (pageToc) -> {
            if (isPrepared) {
                pagefactory.onDraw(mCurrentPageCanvas);
                pagefactory.onDraw(mNextPageCanvas);
                SettingManager.saveFontProgress(fontSize);
                postInvalidate();
            }
        });
    }

    public synchronized void setTextColor(int color, int labelColor) {
        resetTouchPoint();
        pagefactory.setTextColor(color, labelColor);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    public void setTheme(int theme) {
        resetTouchPoint();
        Bitmap bitmap = ThemeManager.getThemeDrawable(theme);
        pagefactory.setBgBitmap(bitmap);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
        // Only themes below NIGHT are saved, so switching to night leaves the stored reading theme
        // as it was.
        if (theme < ThemeManager.NIGHT)
            SettingManager.saveReadTheme(theme);
    }

    public void setBattery(int battery) {
        // No redraw here; the level shows on the next draw, and calls before preparation are
        // ignored.
        if (isPrepared)
            pagefactory.setBattery(battery);
    }

    public void setTime(String time) {
        resetTouchPoint();
        pagefactory.setTime(time);
        if (isPrepared) {
            pagefactory.onDraw(mCurrentPageCanvas);
            pagefactory.onDraw(mNextPageCanvas);
            postInvalidate();
        }
    }

    public void setPosition(PagesBean pagePosition) {
        // A result of 0 reports the chapter as failed and leaves the canvas as it was.
        if (pagefactory.openBook(pagePosition.getChapterIndex(), pagePosition) == 0) {
            listener.onLoadChapterFailure(pagePosition.getChapterIndex());
            return;
        }
        pagefactory.onDraw(mCurrentPageCanvas);
        postInvalidate();
    }

    public void setOnBookPreparedListener(OnBookPreparedListener listener) {
        mPreparedListener = listener;
    }

    public PagesBean getReadPos() {
        return pagefactory.getPosition();
    }

    public LabelTable getPageLabel() {
        return pagefactory.getCurrentPageLabel();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (pagefactory != null)
            pagefactory.recycle();
        // The isRecycled checks avoid recycling twice.
        if (null != mCurPageBitmap && !mCurPageBitmap.isRecycled()) {
            mCurPageBitmap.recycle();
            mCurPageBitmap = null;
            LogUtil.d("mCurPageBitmap recycle");
        }
        if (null != mNextPageBitmap && !mNextPageBitmap.isRecycled()) {
            mNextPageBitmap.recycle();
            mNextPageBitmap = null;
            LogUtil.d("mNextPageBitmap recycle");
        }
    }

    @Override
    public void showLoading() {
        if (listener != null)
            listener.onLoadStart();
    }

    @Override
    public void dismissLoading() {
        if (listener != null)
            listener.onLoadCompleted();
    }

    /**
     * Flags the factory, then waits for the first layout of the content view's first child to
     * learn the visible height.
     */
    public void fitMultiWindowMode() {
        if (pagefactory != null) {
            pagefactory.setIsMultiWindowMode(true);
            FrameLayout container =
                    context.findViewById(android.R.id.content);
            final View child = container.getChildAt(0);
            // A one-element array lets the lambda clear its own flag, so the resize runs on the
            // first layout only while the listener stays registered.
            final boolean[] isMultiWindowMode = {true};
            child.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (isMultiWindowMode[0]) {
                    Rect r = new Rect();
                    child.getWindowVisibleDisplayFrame(r);
                    // A visible frame from 0 to 960 gives a page height of 960, after which the
                    // temporary layout is composed again.
                    mScreenHeight = r.bottom - r.top;
                    pagefactory.changePageHeight(r.bottom - r.top);
                    initTempCompose();
                    isMultiWindowMode[0] = false;
                }
            });
        }
    }

    public void showAdvertisement() {
        resetTouchPoint();
        restoreAnimation();
        pagefactory.onDraw(mCurrentPageCanvas);
        postInvalidate();
    }

}
