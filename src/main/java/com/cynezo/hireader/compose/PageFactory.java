/*
 * Lays out and paints reader pages for one book on a Canvas. A page table (mPageToc) holds the
 * start cursor of each page. nextPage, prePage, cancelPage and setBookPos move currentPage and
 * beginCursor through that table, and openBook loads a chapter model when a turn crosses into
 * another chapter. pageDown turns the text from beginCursor onward into positioned DrawUnit glyphs
 * until the visible height is full. onDraw then paints the background and title, then either an ad
 * page or those glyphs, and finally a bottom bar with battery, time and page count. When
 * mIsAdvancedCompose is off, the table covers one chapter, and running past either end asks
 * onLoadListener for the neighbouring chapter instead.
 */
package com.cynezo.hireader.compose;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.hi.commonlib.BaseApplication;
import com.hi.commonlib.db.LabelTable;
import com.hi.commonlib.entity.CatalogModel;
import com.hi.commonlib.entity.ChapterModel;
import com.hi.commonlib.entity.PageToc;
import com.hi.commonlib.utils.LogUtil;
import com.hi.commonlib.utils.ScreenUtil;
import com.hi.commonlib.utils.TransformUtils;
import com.cynezo.hireader.R;
import com.cynezo.hireader.common.BookMemoryManager;
import com.cynezo.hireader.common.BookStatus;
import com.cynezo.hireader.common.PageType;
import com.cynezo.hireader.common.ReadMode;
import com.cynezo.hireader.common.ReaderInform;
import com.cynezo.hireader.common.SettingManager;
import com.cynezo.hireader.common.ThemeManager;
import com.cynezo.hireader.listener.OnFontSizeChangeListener;
import com.cynezo.hireader.listener.OnLoadListener;
import com.cynezo.hireader.listener.OnReadStateChangeListener;
import com.cynezo.hireader.mvp.entity.DrawUnit;
import com.cynezo.hireader.mvp.entity.PageCursor;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class PageFactory {
    private int mWidth; // 当前页面的宽
    private int mHeight; // 页面的高
    public static final String MARK_LABEL = "@K"; //自定义书签标记
    private final static float FONT_MARGIN = 8f; //字体的边距
    private int mFontSize; // 字体的大小
    /**
     * Text size of the chapter title and the bottom bar, fixed at 16dp; setTextFontSize does not
     * change it.
     */
    private int mNumFontSize;
    /**
     * Bottom limit for line baselines: page height minus both vertical margins, one font size and
     * two line spaces. pageDown and composeParamContent stop laying lines once y passes it.
     */
    private int mVisibleHeight; // 可绘制区域的高
    private int mVisibleWidth; // 可绘制区域的宽
    /**
     * Gap added below each line: two fifths of the font size with integer division, so 48 gives 48
     * / 5 * 2 = 18.
     */
    private int mLineSpace;
    // 与电池提示相关
    private Bitmap batteryBitmap;//电池的位图
    private int battery;//电池的电量
    // 与电池结束
    private Paint mPaint; // 主要的画笔
    private Paint mTitlePaint; // 出章节页和封面页的文字的画笔
    /**
     * Width of the page counter text; drawBottom measures it again for the actual counter string
     * on each draw.
     */
    private int percentLen;
    private ChapterModel mCurrentChapterModel;//当前页面的结构
    private Activity mContext;
    private Bitmap mBookPageBg; // 页面背景的图片
    private int marginWidth; // 左右的间距
    private int marginHeight; // 上下的间距
    private Rect pageRect;
    /**
     * Working cursor for pageDown. It starts as a copy of beginCursor and records the paragraph
     * and character where composing stopped, so a page that ends mid-paragraph knows where it
     * broke.
     */
    private PageCursor composeCursor = new PageCursor();//页面绘制的游标
    /**
     * Glyphs of the current page. An empty list means the page is not yet composed, and onDraw
     * then calls pageDown.
     */
    private ArrayList<DrawUnit> mPageUnits = new ArrayList<>(); // 当前页的所有字
    private final CatalogModel chaptersList; // 书籍目录实体
    /**
     * Start position of the displayed page, copied from an entry of mPageToc. Every page turn
     * copies into this one object rather than replacing it.
     */
    private PageToc.PagesBean beginCursor = new PageToc.PagesBean(); // 当前页的游标
    /**
     * Index of the displayed page in mPageToc.getPages(). While an ad page shows, it holds the
     * index of the neighbouring text page.
     */
    private int currentPage;
    private final String bookId;
    private OnReadStateChangeListener mListener;
    private ReadMode mReadMode = ReadMode.OnLine; //阅读模式
    private String time;//当前的时间的
    private Bitmap mBookCover;//当前页面的书籍封面
    private LabelTable currentPageLabel;
    /**
     * True while an ad page stands between two text pages. nextPage and prePage set it on one turn
     * and clear it on the next.
     */
    private boolean isAdPage = false; //是否展示广告页
    /**
     * Value of currentPage when an ad page was last drawn. onDraw hides the ad once a text page
     * with a different index is drawn.
     */
    private int lastAdPage = -1;  //上次展示广告页的页数
    private PageToc mPageToc; //当前页面的索引内容
    /**
     * True when pages come from a table covering the whole book, so turning past a chapter end
     * stays inside the same table. False means one table per chapter, and the neighbouring chapter
     * is requested through onLoadListener.
     */
    private boolean mIsAdvancedCompose;  // 是否启动离线分页
    private OnLoadListener onLoadListener;
    /**
     * Value of currentPage before the last nextPage or prePage, or the page set by setBookPos;
     * cancelPage returns there.
     */
    private int pageBeforeTurn; // 临时存放页面的页数

    /**
     * Derives the layout metrics from the screen size and font size. With fontSize 48,
     * marginHeight 45 and height 1920, mLineSpace is 18 and mVisibleHeight is 1920 - 90 - 48 - 36
     * = 1746. The clock string is formatted once here as HH:mm; later values arrive only through
     * setTime.
     */
    private PageFactory(Activity context, int width, int height, int fontSize, String bookId, CatalogModel chaptersList) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        mFontSize = fontSize;
        mLineSpace = mFontSize / 5 * 2;
        mNumFontSize = ScreenUtil.dpToPxInt(16f);
        marginWidth = ScreenUtil.dpToPxInt(15f);
        marginHeight = ScreenUtil.dpToPxInt(15f);
        mVisibleHeight = mHeight - marginHeight * 2 - mFontSize - mLineSpace * 2;
        mVisibleWidth = mWidth - marginWidth * 2;
        pageRect = new Rect(0, 0, mWidth, mHeight);
        // 画笔初始化
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mFontSize);
        mPaint.setColor(ContextCompat.getColor(context, R.color.chapter_content_day));
        mPaint.setColor(Color.BLACK);
        mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTitlePaint.setTextSize(mNumFontSize);
        mTitlePaint.setColor(ContextCompat.getColor(BaseApplication.appContext, R.color.chapter_title_day));
        mStylePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStylePaint.setStrokeWidth(5);
        mStylePaint.setColor(Color.parseColor("#F32222"));
        percentLen = (int) mTitlePaint.measureText("00.00%");
        // Whole-book pagination is chosen from the book id and font size before the fields are
        // assigned, so it uses the bookId parameter, not the field.
        mIsAdvancedCompose = ComposeManager.isAdvancedComposeWidthCode(bookId, mFontSize); //判断是否支持离线分页
        this.bookId = bookId;
        this.chaptersList = chaptersList;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        time = sdf.format(new Date());
    }

    /**
     * Uses the screen width, the real screen height and the saved reading font size, so a page
     * fills the whole display.
     */
    public PageFactory(Activity context, String bookId, CatalogModel chaptersList) {
        this(context, ScreenUtil.Companion.getScreenWidth(), ScreenUtil.Companion.getSceenRealHeight(context), SettingManager.getReadFontSize(), bookId, chaptersList);
    }

    private File getBookFile(int chapterIndex) {
        return BookMemoryManager.getChapterFile(bookId, chapterIndex);
    }

    /**
     * 打开这一章
     */
    public int openBook(int chapterIndex, PageToc.PagesBean cursor) {
        // Takes the page index from the cursor and resolves the file from the cursor's chapter
        // index. chapterIndex itself is only passed to getChapterType and the chapter-change
        // listener. Returns 1 on success and 0 when the chapter model cannot be loaded; callers
        // treat 0 as a failed page turn and roll back.
        currentPage = cursor.getPageIndex();
        PageType chapterType = getChapterType(chapterIndex);
        String path = getBookFile(cursor.getChapterIndex()).getPath();
        // Image files and cover chapters are shown as a picture. No chapter model is loaded, but
        // the cursor is still updated and the call reports success.
        if (chapterType ==  PageType.BOOKCOVER || (!TextUtils.isEmpty(path) && (path.endsWith(".jpg") || path.endsWith(".png")))) { //封面或者插图
            // The decoded bitmap is kept in mBookCover and decoded only on the first image page;
            // later image pages reuse it.
            if (mBookCover == null)
                mBookCover = BitmapFactory.decodeFile(path);
            beginCursor.copyCursor(cursor);
            return 1;
        }
        mCurrentChapterModel = BookMemoryManager.getChapterModel(new File(path));
        ComposeManager.formatChapterModel(mCurrentChapterModel);
        // Only a loaded model moves beginCursor and fires onChapterChanged. On failure the cursor
        // keeps its previous page.
        if (mCurrentChapterModel != null) {
            beginCursor.copyCursor(cursor);
            onChapterChanged(chapterIndex);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Synchronized on this factory. Background and title come first, then either the ad or the
     * text, and the bottom bar last, over both.
     */
    public synchronized void onDraw(Canvas canvas) {
        drawTitleAndBg(canvas);
        if (isAdPage) {
            // Recording the page lets the text branch hide the ad only after the reader has moved
            // to another page index.
            lastAdPage = currentPage;
            if (mCurrentChapterModel != null && mCurrentChapterModel.getAd()!= null) {
                ReaderInform.INSTANCE.showPageAd(canvas, currentPage, mCurrentChapterModel);
            }
        } else {
            if (Math.abs(currentPage - lastAdPage) > 0) {
                ReaderInform.INSTANCE.hidePageAd();
            }
            // 章节正文渲染
            if (beginCursor.getChapterIndex() >= 0) {
                // Glyphs that prePage cleared when a chapter opened at page 0 are composed here,
                // on the first draw.
                if (mPageUnits.size() == 0) {
                    pageDown();
                }
                drawPage(canvas);
            }
        }
        drawBottom(canvas);
    }

    /**
     * 开始画页面
     *
     */
    private void drawPage(Canvas canvas) {
        // 获取内容的颜色,即主题
        int textColor = SettingManager.getReadTheme();
        // Only units marked as font are drawn. The read theme value is compared with
        // ThemeManager.NIGHT inside initPaint to pick night colouring.
        if (mPageUnits != null && mPageUnits.size() > 0) {
            for (int i = 0; i < mPageUnits.size(); i++) {
                DrawUnit mUnit = mPageUnits.get(i);
                if (mUnit == null || !mUnit.isFont()) {
                    continue;
                }
                String word = mUnit.getFont();
                float textSize = mUnit.getTextSize();
                // 在onDraw方法中使用的方法,表示内步初始化画笔, 因为样式是持有对象,在多,布局中需要,刷新
                initPaint(mUnit, textColor);
                // Pinyin is drawn at three quarters of the glyph size (48 becomes 36) in the
                // theme's pinyin colour. The paint colour is then restored before the glyph itself
                // is drawn.
                if (mUnit.hasPinyin()) {
                    int textColorBak = mPaint.getColor();
                    String pinyin = mUnit.getPinyin();
                    float pinyinTextSize = textSize * 3 / 4;
                    mPaint.setTextSize(pinyinTextSize);
                    mPaint.setColor(ThemeManager.getPinYinColorByTheme(textColor));
                    canvas.drawText(pinyin, 0, pinyin.length(), mUnit.getPinyinX(), mUnit.getPinyinY(), mPaint);
                    mPaint.setColor(textColorBak);
                }
                // The size is set again because the pinyin step left the paint at the smaller
                // size.
                mPaint.setTextSize(textSize);
                canvas.drawText(word, 0, word.length(), mUnit.getDrawX(), mUnit.getDrawY(), mPaint);
                // Underlines are drawn with mStylePaint at the baseline plus the paint's descent.
                // A unit with pinyin gets FONT_MARGIN of extra length.
                if (mUnit.isUnderlineText()) {
                    float startX = mUnit.getDrawX();
                    float endX = startX + getTextWidth(mPaint, word) + (mUnit.hasPinyin() ? FONT_MARGIN : 0);
                    canvas.drawLine(startX, mUnit.getDrawY() + mPaint.descent(), endX, mUnit.getDrawY() + mPaint.descent(), mStylePaint);
                }
            }
        }
    }

    /**
     * 初始化画笔
     *
     * @param mUnit
     * @param textColor
     */
    private void initPaint(DrawUnit mUnit, int textColor) {
        // Every style attribute a unit can carry is set, so nothing from the previous unit carries
        // into the next. In the night theme, the night content colour replaces the unit's own
        // colour.
        mPaint.setTextSize(mUnit.getTextSize());
        mPaint.setColor(textColor == ThemeManager.NIGHT ? ContextCompat.getColor(mContext, R.color.chapter_content_night) : mUnit.getTextColor());
        mPaint.setTypeface(mUnit.getTypeFace());
        mPaint.setTextSkewX(mUnit.getTextSkewX());
        mPaint.setSubpixelText(mUnit.isSubpixelText());
        mPaint.setStrikeThruText(mUnit.isStrikeThruText());
    }

    /**
     * 判断当前行是否有拼音的显示
     */
    private boolean isLineContainPinyin(float start, float end, JSONObject pinyinMap) {
        // Tests each whole index from start to end, both ends included, as a string key of
        // pinyinMap; start 3.7 and end 5 test keys 3, 4 and 5. A null map gives false.
        for (int i = (int) start; i <= end; i++) {
            if (pinyinMap != null && pinyinMap.has(String.valueOf(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 章节封面的逻辑
     *
     * @param chapterIndex
     * @return
     */
    public PageType getChapterType(int chapterIndex) {
        // Returns CONTENT for every index, so the BOOKCOVER checks in this class are false and
        // only an image file path makes openBook show a picture.
        return PageType.CONTENT;
    }

    /**
     * 将段落分成行,结果写入数组
     *
     * @param paragraphContent
     *            段落的内容
     * @param textSize
     *            字体的大小
     * @param currentRecord
     *            当前行的累计组合,数组,从左边
     * @param realVisibleWidth
     *            来减少对应的字,数组,从左边
     */
    private void getLineResult(String paragraphContent, float textSize, float currentRecord[], float realVisibleWidth) {
        // Scans from record[0], adding each character's width to realVisibleWidth, which already
        // holds the indent. It leaves record[1] at the last index on the line, record[2] at the
        // line width, and record[3] at 1 if the line wrapped or 0 if the paragraph or a newline
        // ended it. Example: with mVisibleWidth 990, an indent of 96 and characters 48 wide, the
        // 19th character reaches 1008, so the line keeps 18 characters with width 960.
        for (int i = (int) currentRecord[0]; i < paragraphContent.length(); i++) {
            float measureWidth; // 当前需要加载字的宽度
            String word = String.valueOf(paragraphContent.charAt(i));
            // A newline that still fits closes the line without wrapping. One that does not fit is
            // counted like any other character and forces a wrap.
            if ("\n".equals(word)) {
                measureWidth = getTextWidth(mPaint, word);
                // 标识当前行可以添加改字,否则把改字放到
                if (realVisibleWidth + measureWidth < mVisibleWidth) {
                    currentRecord[1] = i;
                    currentRecord[3] = 0;// 标识不折行
                    currentRecord[2] = realVisibleWidth;
                    break;
                }
            } else {
                measureWidth = getTextWidth(mPaint, word);
            }
            currentRecord[1] = i;
            realVisibleWidth += measureWidth;
            // The character that overflows moves to the next line. If it is punctuation, the
            // character before it moves too, so the next line does not begin with a lone
            // punctuation mark.
            if (realVisibleWidth > mVisibleWidth) { // 一行完刚好碰到边界
                currentRecord[2] = realVisibleWidth - measureWidth; // 换行,应先减去后一个字的高度
                currentRecord[3] = 1;
                currentRecord[1] = i - 1;
                if (Punctuation.getInstance().isPunctuation(String.valueOf(paragraphContent.charAt(i)))) {
                    currentRecord[1] -= 1;
                }
                break;
            }
            currentRecord[3] = 0;
            currentRecord[2] = realVisibleWidth;
            // Measuring needs only the size, but every attribute is reset to its default after
            // each character.
            recoveryPaint(textSize);
        }
    }

    /**
     * 恢复画笔
     *
     */
    private void recoveryPaint(float textSize) {
        // 因为本应用中只是修改字体的大小, 非字体本身,所以在每次画完之后,重新的设定值
        mPaint.setTextSize(textSize);
        // The content colour is night or day according to SettingManager.getReadMode(). Typeface,
        // skew and text decorations return to their defaults, so measurements taken afterwards use
        // a plain paint.
        mPaint.setColor(SettingManager.getReadMode() ? ContextCompat.getColor(mContext, R.color.chapter_content_night) :  ContextCompat.getColor(mContext, R.color.chapter_content_day));
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setTextSkewX(0);
        mPaint.setStrikeThruText(false);
        mPaint.setSubpixelText(false);
        mPaint.setUnderlineText(false);
    }

    /**
     * 对于段落的缩进,这边利用"缩进"两个字的长度,进行实现
     *
     * @param currentWidth
     *            当前的累计的宽度
     * @return 返回占位的长度
     */
    private float drawRetract(float currentWidth) {
        mPaint.setColor(Color.TRANSPARENT); // 设置颜色为透明
        mPaint.setColor(Color.BLACK);
        // The indent is the width of a two-character string in the current paint, so it scales
        // with the font size. The colour calls do not affect the returned width.
        return currentWidth + getTextWidth(mPaint, "\u7f29\u8fdb");
    }

    /**
     * 字符的宽度
     *
     * @param paint
     *            画笔
     * @param str
     *            需要测量的字符
     * @return 返回int类型值
     */
    private int getTextWidth(Paint paint, String str) {
        // Each character's width is rounded up before summing, so the result can exceed the float
        // width: two characters of 10.2 give 22. Null or empty input gives 0.
        int iRet = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                iRet += (int) Math.ceil(widths[j]);
            }
        }
        return iRet;
    }

    /**
     * 同时根据索引，取出标题的文字大小
     *
     * @return 返回标题的大小
     */
    private float getHeadTextSize() {
        // Every paragraph, titles included, is laid out at the body font size.
        return mFontSize;
    }

    /**
     * 是否有下一页
     */
    private boolean hasNextPage() {
        // False when no table is loaded, and on the table's last page.
        return mPageToc != null &&  currentPage < mPageToc.getPages().size() - 1;
    }

    private boolean hasPrePage() {
        return mPageToc != null && currentPage > 0;
    }

    /**
     * 下一页的内容
     */
    public BookStatus nextPage() {
        // Saved so cancelPage can undo this turn.
        pageBeforeTurn = currentPage;
        // In per-chapter mode at the chapter's last page, the next chapter is requested and
        // NEXT_CHAPTER_LOAD_FAILURE is returned, so the page stays put until the loaded pages
        // arrive. On the book's last chapter this branch is skipped and NO_NEXT_PAGE follows.
        if (!mIsAdvancedCompose && beginCursor.getChapterIndex() <  chaptersList.getData().size() - 1 && !hasNextPage()) {
            loadChapter(beginCursor.getChapterIndex() + 1, false);
            return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
        } else if (!hasNextPage()) {
            return BookStatus.NO_NEXT_PAGE; // 无下一页
        } else {
            // Moving within the loaded chapter needs only the next cursor. Otherwise the next
            // page's chapter must be opened first.
            if (mCurrentChapterModel != null && !beginCursor.isChapterEnd()) { // 这个是当前章节
                Log.i("advertisement", "nextPage ------ " + currentPage);
                currentPage ++;
                // 广告页处理
                if (mCurrentChapterModel != null && mCurrentChapterModel.getHas_ad() && !isAdPage && currentPage != 0 && (currentPage - 1) % 3 == 0) {
                    isAdPage = true;
                    currentPage--;
                    return BookStatus.LOAD_SUCCESS;
                }
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
            } else {
                currentPage ++;
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
                // On failure the index and cursor return to the previous page, and the listener is
                // told which chapter failed.
                if (openBook(beginCursor.getChapterIndex(), beginCursor) == 0) { // 打开章节，失败就返回上一页
                    onLoadChapterFailure(beginCursor.getChapterIndex()); // 通知屏幕进行刷新
                    currentPage--;
                    beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
                    return BookStatus.NEXT_CHAPTER_LOAD_FAILURE;
                } else {
                    onChapterChanged(beginCursor.getChapterIndex()); // 章节的改变
                }
            }
            // The new page is composed before the listener is told, so onPageChanged reports the
            // new unit count.
            pageDown();
            onPageChanged(true);
            isAdPage = false; // 广告页的处理
            return BookStatus.LOAD_SUCCESS;
        }
    }

    private void loadChapter(int chapterIndex, boolean isPrePage) {
        // Without a listener nothing is requested. The chapter index must lie inside the catalog;
        // the listener receives the chapter's content id and whether its pages come before the
        // current ones.
        if (onLoadListener != null) {
            CatalogModel.Catalog item = chaptersList.getData().get(chapterIndex);
            onLoadListener.loadChapterPages(item.getContent_id(), chapterIndex, isPrePage);
        }
    }

    /**
     * 上一页的内容
     */
    public BookStatus prePage() {
        pageBeforeTurn = currentPage;
        // Handles per-chapter mode at the chapter's first page. If an ad page is showing there, it
        // is dismissed and page 0 is recomposed. Otherwise the previous chapter is requested and
        // LOAD_SUCCESS is returned while its pages load.
        if (!mIsAdvancedCompose && beginCursor.getChapterIndex() > 0 && !hasPrePage()) {
            if (currentPage == 0 && isAdPage) {
                isAdPage = false;
                pageDown();
                return BookStatus.LOAD_SUCCESS;
            }
            loadChapter(beginCursor.getChapterIndex() - 1, true);
            return BookStatus.LOAD_SUCCESS;
        } else if (!hasPrePage()) {
            isAdPage = false;
            return BookStatus.NO_PRE_PAGE;
        }
        // A table composed per chapter holds no other chapter, so only a table composed ahead of
        // time can step back into another chapter here.
        if (!mIsAdvancedCompose || beginCursor.getParagraphIndex() > 1 || beginCursor.getStartIndex() > 0) {
            currentPage--;
            // 广告页处理
            if (mCurrentChapterModel != null && mCurrentChapterModel.getHas_ad() && !isAdPage && currentPage % 3 == 0) {
                isAdPage = true;
                currentPage++;
                return BookStatus.LOAD_SUCCESS;
            }
            if (currentPage < mPageToc.getPages().size() - 1) {
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
            }
            isAdPage = false;
            pageDown();
            onPageChanged(true);
        } else {
            // Steps back across a chapter boundary in a whole-book table. The earlier page's
            // chapter is opened, and a failure restores the later page.
            currentPage--;
            beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
            if (openBook(beginCursor.getChapterIndex(), beginCursor) == 0) { // 打开章节，失败就返回上一页
                onLoadChapterFailure(beginCursor.getChapterIndex()); // 通知屏幕进行刷新
                currentPage++;
                beginCursor.copyCursor(mPageToc.getPages().get(currentPage));
                return BookStatus.PRE_CHAPTER_LOAD_FAILURE;
            }
            // Page 0 of a freshly opened chapter is composed lazily by onDraw, once the page left
            // is cleared.
            mPageUnits.clear();
            // Pages after the first are composed here at once.
            if (currentPage > 0) {
                pageDown();
                //不在第一页时自动翻页
            }
        }
        return BookStatus.LOAD_SUCCESS;
    }

    /**
     * This restores the page saved in pageBeforeTurn by the last nextPage or prePage, for example when a
     * page turn animation is cancelled.
     */
    public void cancelPage() {
        // pageBeforeTurn must index a page of the current table.
        beginCursor.copyCursor(mPageToc.getPages().get(pageBeforeTurn));
        currentPage = pageBeforeTurn;
        // Only local reading reopens the chapter. A failure notifies the listener and leaves the
        // glyphs of the page being cancelled in place.
        if (mReadMode == ReadMode.Local && openBook(beginCursor.getChapterIndex(), beginCursor) == 0) { // 打开章节，失败就返回上一页
            onLoadChapterFailure(beginCursor.getChapterIndex()); // 通知屏幕进行刷新
            return;
        }
        // 非封面页时重新排版当前页
        if (getChapterType(beginCursor.getChapterIndex()) != PageType.BOOKCOVER) {
            pageDown();
        }
    }

    /**
     * 排版当前页的内容
     */
    public void pageDown() {
        // Starts the first baseline at marginHeight + mLineSpace + mFontSize, for example 45 + 18
        // + 48 = 111. It then composes whole or partial paragraphs from beginCursor until a line
        // passes mVisibleHeight or the last paragraph ends. Without a model, or with no
        // paragraphs, the page stays empty.
        mPageUnits.clear();
        int y = marginHeight + mLineSpace + mFontSize;
        if (mCurrentChapterModel != null && mCurrentChapterModel.getParams() != null && mCurrentChapterModel.getParams().size() > 0 && beginCursor != null) {
            List<String> betweenParams = mCurrentChapterModel.getParams();
            composeCursor.setInfo(beginCursor);
            initCurrentPageLabel();
            // Paragraphs remain while the cursor is before the last one, or on the last one and
            // not yet marked as ended.
            while (y < mVisibleHeight
                    && ((composeCursor.getParaIndex() < (betweenParams.size() - 1))
                    || (composeCursor.getParaIndex() == (betweenParams.size() - 1) && !composeCursor.isEnd()))) {
                int paragraphIndex = composeCursor.getParaIndex();
                // A negative paragraph index is read as the first paragraph.
                if (paragraphIndex < 0) {
                    paragraphIndex = 0;
                }
                y = composeParamContent(paragraphIndex, betweenParams.get(paragraphIndex), y);
                // A return at or under the limit means the paragraph was finished. A larger one
                // means it broke mid-paragraph, and composeCursor already records where.
                if (y <= mVisibleHeight) { //当前段落已排完，进入下一段
                    composeCursor.addParaIndex();
                }
            }
        }
    }

    private void initCurrentPageLabel() {
        // A fresh label describing the page start is built on every compose; composeParamContent
        // later fills in the page's first text.
        currentPageLabel = null;
        currentPageLabel = new LabelTable();
        currentPageLabel.setBookId(bookId);
        currentPageLabel.setChapterId(beginCursor.getChapterId());
        currentPageLabel.setChapterIndex(beginCursor.getChapterIndex());
        currentPageLabel.setPageIndex(beginCursor.getPageIndex());
        currentPageLabel.setParagraphId(beginCursor.getParagraphId());
        currentPageLabel.setParagraphIndex(beginCursor.getParagraphIndex());
        currentPageLabel.setStartIndex(beginCursor.getStartIndex());
        // The chapter title is added only when the chapter index lies within the catalog.
        if (chaptersList != null && chaptersList.getData() != null && chaptersList.getData().size() > 0 && beginCursor.getChapterIndex() < chaptersList.getData().size()) {
            CatalogModel.Catalog chapter = chaptersList.getData().get(beginCursor.getChapterIndex());
            currentPageLabel.setChapterTitle(chapter.getTitle());
        }
    }

    /**
     * 这里是渲染标题和背景
     * @return 返回书籍章节的y坐标
     */
    private float drawTitleAndBg(Canvas canvas) {
        // The title baseline is marginHeight plus two line spaces: 45 + 36 = 81 with the earlier
        // numbers.
        float y = marginHeight + (mLineSpace << 1);
        // 绘制背景
        if (mBookPageBg != null) {
            Bitmap picture = null;
            if (mBookCover != null) {
                picture = getChapterType(beginCursor.getChapterIndex())==PageType.BOOKCOVER ? mBookCover : mBookPageBg;
                canvas.drawBitmap(picture, null, pageRect, null);
            } else {
                canvas.drawBitmap(mBookPageBg, null, pageRect, null);
            }
        } else {
            canvas.drawColor(Color.WHITE);
        }
        // 绘制标题
        if (chaptersList != null && chaptersList.getData() != null && chaptersList.getData().size() > 0) {
            CatalogModel.Catalog chapter = chaptersList.getData().get(beginCursor.getChapterIndex()); //根据章节索引从目录获取
            String chapterTitle = chapter.getTitle();
            // Titles over 20 characters are cut to their first 15 plus an ellipsis, so a
            // 22-character title shows 18 characters.
            if (chapterTitle != null && chapterTitle.length() > 20)
                chapterTitle = chapterTitle.substring(0, 15) + "...";
            canvas.drawText(chapterTitle == null ? "" : chapterTitle, marginWidth, y, mTitlePaint);
        }
        // The returned y lies just under the title, one title size and one line space lower.
        y += (mNumFontSize + mLineSpace);
        return y;
    }

    /**
     * 绘制底部的信息 进度和时间的都是需要位置固定的,这里不用区分横竖竟像问题
     *
     * @param canvas
     */
    private void drawBottom(Canvas canvas) {
        // The battery bitmap is rebuilt from the view on every draw, so a setBattery value shows
        // on the next frame.
        convertBatteryBitmap();
        if (batteryBitmap != null) {
            canvas.drawBitmap(batteryBitmap, marginWidth + 2, mHeight - marginHeight - ScreenUtil.dpToPxInt(12f), mTitlePaint);
        }
        if (mPageToc != null) {
            // The counter is one-based: index 4 in a 20-page table shows 5/20, right-aligned to
            // the right margin.
            String percent = (currentPage + 1) + "/" + mPageToc.getPages().size();
            percentLen = (int) mTitlePaint.measureText(percent);
            canvas.drawText(percent, mWidth - percentLen - marginWidth, mHeight - marginHeight, mTitlePaint);
        }
        // 时间位置进行自适应
        float x = batteryBitmap != null ? batteryBitmap.getWidth() : 0;
        canvas.drawText(time, marginWidth + x + (5), mHeight - marginHeight, mTitlePaint);
    }

    /**
     * 获取当前的位置
     */
    public PageToc.PagesBean getPosition() {
        // Returns a copy, so callers can change it without moving the reader.
        PageToc.PagesBean position = new PageToc.PagesBean();
        position.copyCursor(beginCursor);
        try {
            // For a cover chapter, the position names the next chapter's content id with an empty
            // paragraph id. Any exception in that lookup is logged, and the copy is returned as
            // built so far.
            if (getChapterType(position.getChapterIndex()) == PageType.BOOKCOVER) {
                String url = getBookFile(beginCursor.getChapterIndex() + 1).getPath();
                BookMemoryManager.getChapterModel(new File(url));
                String contentId = chaptersList.getData().get(beginCursor.getChapterIndex() + 1).getContent_id();
                position.setChapterId(contentId);
                position.setParagraphId("");
            }
        } catch (Exception e) {
            LogUtil.e("pf#990", "同步进度出现错误，获取进度位置");
        }
        return position;
    }

    /**
     * 设置字体大小并重新分页
     */
    public void setTextFontSize(int fontSize, OnFontSizeChangeListener l) {
        // The same size returns at once, without calling the listener.
        if (mFontSize == fontSize) {
            return;
        }
        mFontSize = fontSize;
        mLineSpace = mFontSize / 5 * 2;
        mVisibleHeight = mHeight - (marginHeight) * 2 - mFontSize - mLineSpace * 2;
        mVisibleWidth = mWidth - marginWidth * 2;
        mPaint.setTextSize(mFontSize);
        // The current chapter is repaginated inside an Observable run through
        // TransformUtils.defaultSchedulers(). The page holding the same chapter id, paragraph id
        // and start index becomes current and is recomposed. l.onChanged fires only when a table
        // was produced, and receives the new font size.
        Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            mPageToc = ComposeManager.tempChapterCompose(mCurrentChapterModel, fontSize, mWidth, mHeight, marginWidth, marginHeight, FONT_MARGIN);
            if (mPageToc != null) {
                PageToc.PagesBean matchPage = findPageByInfo(mPageToc, beginCursor.getChapterId(), beginCursor.getParagraphId(), beginCursor.getStartIndex());
                if (matchPage != null) {
                    setBookPos(matchPage);
                    if (getChapterType(beginCursor.getChapterIndex()) != PageType.BOOKCOVER) {
                        pageDown();
                    }
                }
                emitter.onNext(0);
            }
        }).compose(TransformUtils.defaultSchedulers()).subscribe(integer -> l.onChanged(mFontSize));
    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int c, int tit) {
        mPaint.setColor(c);
        mTitlePaint.setColor(tit);
    }

    /**
     * 获取当前的字体大小
     */
    public int getTextFont() {
        return mFontSize;
    }

    /**
     * 获取对应章节的首页page
     *
     * @param chapterIndex
     * @return
     */
    public PageToc.PagesBean getChapterFirstPage(int chapterIndex) {
        // With no table loaded, the stored table for this book and font size is fetched first. The
        // first page of the chapter is returned as a copy; if no page belongs to it, an empty
        // cursor comes back.
        PageToc.PagesBean cursor = new PageToc.PagesBean();
        if (mPageToc == null) {
            mPageToc = BookMemoryManager.getPageToc(bookId, mFontSize);
        }
        for (int i = 0; i < mPageToc.getPages().size(); i++) {
            PageToc.PagesBean iter = mPageToc.getPages().get(i);
            if (iter.getChapterIndex() == chapterIndex) {
                cursor.copyCursor(iter);
                break;
            }
        }
        return cursor;
    }

    /**
     * 设置背景图片
     *
     * @param scaleBg
     */
    public void setBgBitmap(Bitmap scaleBg) {
        mBookPageBg = scaleBg;
    }

    public void setOnReadStateChangeListener(OnReadStateChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * 监听器的使用
     *
     * @param chapterIndex
     */
    public void onChapterChanged(int chapterIndex) {
        if (mListener != null) {
            mListener.onChapterChanged(chapterIndex);
        }
    }

    /**
     * 监听器的使用
     */
    public void onPageChanged(boolean has_ad) {
        // The listener gets the chapter id as a string and the number of glyph units on the
        // composed page.
        if (mListener != null && beginCursor != null) {
            mListener.onPageChanged(String.valueOf(beginCursor.getChapterId()), mPageUnits != null ? mPageUnits.size() : 0);
        }
    }

    private void onLoadChapterFailure(int chapterIndex) {
        if (mListener != null) {
            mListener.onLoadChapterFailure(chapterIndex);
        }
    }
    /**
     * Stroke paint for underlines, 5 pixels wide in a fixed red.
     */
    private Paint mStylePaint;

    /**
     * 将电池的进度条转化成位图
     */
    public void convertBatteryBitmap() {
        // Renders the battery level by laying out an inflated ProgressBar at exactly 26 by 14 dp
        // and capturing its drawing cache. Themes below 4 use the day drawable, others the night
        // one. The new bitmap is created before the cache is destroyed, and it replaces
        // batteryBitmap on each call.
        ProgressBar progress = (ProgressBar) LayoutInflater.from(mContext).inflate(R.layout.layout_battery_progress, null);
        int resId = SettingManager.getReadTheme() < 4 ? R.drawable.seekbar_battery_bg : R.drawable.seekbar_battery_night_bg;
        progress.setProgressDrawable(ContextCompat.getDrawable(mContext, resId));
        progress.setProgress(battery);
        progress.setDrawingCacheEnabled(true);
        progress.measure(View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPxInt(26f), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ScreenUtil.dpToPxInt(14f), View.MeasureSpec.EXACTLY));
        progress.layout(0, 0, progress.getMeasuredWidth(), progress.getMeasuredHeight());
        progress.buildDrawingCache();
        batteryBitmap = Bitmap.createBitmap(progress.getDrawingCache());
        progress.setDrawingCacheEnabled(false);
        progress.destroyDrawingCache();
    }

    /**
     * 设置电池
     */
    public void setBattery(int battery) {
        // The level becomes the ProgressBar progress at the next drawBottom.
        this.battery = battery;
    }

    /**
     * 设置时间
     */
    public void setTime(String time) {
        // Drawn as given at the bottom of the next frame.
        this.time = time;
    }

    /**
     * 释放这些位图
     */
    public void recycle() {
        // Recycled bitmaps are also nulled, so later draws fall back to a white page and
        // drawBottom builds a new battery bitmap.
        if (mBookPageBg != null && !mBookPageBg.isRecycled()) {
            mBookPageBg.recycle();
            mBookPageBg = null;
            LogUtil.d("mBookPageBg recycle");
        }
        if (batteryBitmap != null && !batteryBitmap.isRecycled()) {
            batteryBitmap.recycle();
            batteryBitmap = null;
            LogUtil.d("batteryBitmap recycle");
        }
    }

    /**
     * 加载段落的内容
     *
     * @param paragraphIndex  段落的索引
     * @param paragraphContent 段落的内容
     * @return 返回这一页的Y坐标
     */
    private int composeParamContent(int paragraphIndex, String paragraphContent, int y) {
        // Lays out one paragraph from composeCursor's text position, line by line, adding one
        // DrawUnit per character. Each line advances y by textSize + mLineSpace, so 48 + 18 = 66.
        // When a line's y passes mVisibleHeight, the break point is saved in composeCursor and
        // that y is returned, so pageDown stops. A finished paragraph returns y minus one text
        // size plus one line space, and the next paragraph adds a text size back, so paragraphs
        // sit 84 apart against 66 for lines. A null paragraph returns y unchanged.
        float x = marginWidth;
        if (null != paragraphContent) {
            float textSize = getHeadTextSize();
            mPaint.setTextSize(textSize);
            y += textSize;
            //如果paraIndex==记录的paraIndex，startIndex!=0,表示一个段落在两个页面上显示
            if (paragraphIndex == beginCursor.getParagraphIndex()) {
                int beginIndex = beginCursor.getStartIndex() > paragraphContent.length() ? 0 : beginCursor.getStartIndex();
                String content = paragraphContent.substring(beginIndex);
                currentPageLabel.setContent(content);
            }
            // 它是段落的起始的意义
            boolean paragraphFirst = composeCursor.getTextEndIndex() == 0;
            // 段落语文特殊要求处理=>该段落是一个段落开始的
            if (paragraphFirst) {
                x = drawRetract(x); // 局部变量x中,添加了缩进的宽度,
            }
            float currentRecord[] = new float[4]; // 进行记录画布的值
            currentRecord[0] = composeCursor.getTextEndIndex(); // 存储的是段落的起始字
            currentRecord[1] = currentRecord[0] - 1; // 尚未排入任何字，单字段落也要排一行
            /**
             * !<record[0]本行起始字的索引
             * !<record[1]本行末尾字的索引
             * !<record[2]本行的宽度, record[3]是否折行
             * !<获取每一行的内容,且将机型了缩进后的宽度x作为实际的宽度传参
             */
            while (currentRecord[1] < paragraphContent.length() - 1) { // 比较消耗资源
                // Passing x - marginWidth hands over only the indent, so the first line of a
                // paragraph has that much less room.
                getLineResult(paragraphContent, textSize, currentRecord, x - marginWidth);
                // Alignment applies only to a line ended by the paragraph or a newline.
                // getLineGravityStyle returns 0, so every line keeps the left margin.
                if (currentRecord[3] == 0) {
                    int gravityStyle = getLineGravityStyle();
                    if (gravityStyle == 1) {
                        x = (mWidth - currentRecord[2]) / 2f;
                    } else if (gravityStyle == 2) {
                        x = mVisibleWidth - currentRecord[2];
                    }
                }
                int i = (int) currentRecord[0];
                for (; i <= (int) currentRecord[1]; i++) {
                    String word = String.valueOf(paragraphContent.charAt(i));
                    DrawUnit drawUnit = new DrawUnit();
                    drawUnit.setTextColor(ContextCompat.getColor(mContext, R.color.chapter_content_day)); //当字的颜色默认设置
                    drawUnit.setTextSize(textSize); //当字的大小
                    drawUnit.setFont(word); //当前字符串
                    // x advances by the rounded-up width from getTextWidth, the same measure
                    // getLineResult used to fit the line.
                    int wordWidth = getTextWidth(mPaint, word); // 当前字的宽度
                    drawUnit.setFont(word);
                    drawUnit.setDrawX(x);
                    drawUnit.setDrawY(y);
                    mPageUnits.add(drawUnit);
                    x += wordWidth;
                    // 因为本应用中只是修改字体的大小, 非字体本身,所以在每次画完之后,重新的设定值
                    recoveryPaint(textSize);
                }
                // 累加y轴
                y += textSize;
                y += mLineSpace;
                // 解决记录的当前,字符的末尾的问题, 增加重新行的,
                currentRecord[0] = currentRecord[1] + 1;
                x = marginWidth; // 恢复x
                // 此处应该注意的是,y的高度
                if (y > mVisibleHeight) {
                    composeCursor.setParaIndex(paragraphIndex);
                    composeCursor.setTextEndIndex((int) currentRecord[0]);
                    composeCursor.setEnd(currentRecord[0] > paragraphContent.length() - 1);
                    return y;
                }
            }
            y -= textSize;
            y += mLineSpace;
            composeCursor.setEnd(true);
        }
        return y;
    }

    private int getLineGravityStyle() {
        // Always 0, which keeps lines left-aligned. In composeParamContent, 1 would centre the
        // line in the page width and 2 would push it to the right.
        return 0;
    }

    /**
     * 是否支持离线分页
     * @return
     */
    public boolean isAdvancedCompose() {
        return mIsAdvancedCompose;
    }

    public void setIsAdvancedCompose(boolean value) {
        mIsAdvancedCompose = value;
    }

    /**
     * 离线分页
     * @param bookId
     * @param fontSize
     * @return
     */
    public PageToc advancedCompose(String bookId, int fontSize) {
        // Paginates the whole catalog for the bookId field at the given font size, using this
        // page's width, height, margins and FONT_MARGIN.
        return ComposeManager.advancedBookCompose(this.bookId, chaptersList, fontSize, mWidth, mHeight, marginWidth, marginHeight, FONT_MARGIN);
    }

    /**
     * 离线分页
     * @return
     */
    public PageToc advancedChapterCompose() {
        // Paginates only the current chapter model at the current font size.
        return ComposeManager.tempChapterCompose(mCurrentChapterModel, mFontSize, mWidth, mHeight, marginWidth, marginHeight, FONT_MARGIN);
    }

    /**
     * Looks up the chapter by catalog content id, loads its file and paginates it. When no catalog
     * entry matches, the current chapter is paginated instead.
     */
    public PageToc advancedChapterComposeByID(String chapterId) {
        if (chaptersList != null && chaptersList.getData() != null && chaptersList.getData().size() > 0) {
            for (int i = 0; i < chaptersList.getData().size(); i++) {
                CatalogModel.Catalog chapter = chaptersList.getData().get(i);
                if (TextUtils.equals(chapterId, chapter.getContent_id())) {
                    return ComposeManager.tempChapterCompose(BookMemoryManager.getChapterModel(getBookFile(i)), mFontSize, mWidth, mHeight, marginWidth, marginHeight, FONT_MARGIN);
                }
            }
        }
        return advancedChapterCompose();
    }

    /**
     * Searches the pages of the given chapter. A page listing paragraphId returns at once, except
     * when startIndex is positive and the following page starts in the same paragraph at or before
     * startIndex; then that following page is returned. Example: page 7 lists the paragraph and
     * page 8 starts it at 120, so startIndex 150 gives page 8 and 40 gives page 7. A chapter page
     * with no paragraph list is kept as a fallback, the last such page winning. Returns null when
     * nothing matches.
     */
    public PageToc.PagesBean findPageByInfo(PageToc pageToc, String chapterId, String paragraphId, int startIndex) {
        PageToc.PagesBean result = null;
        if (pageToc != null && pageToc.getPages() != null) {
            for (int i = 0; i < pageToc.getPages().size(); i++) {
                PageToc.PagesBean item = pageToc.getPages().get(i);
                if (TextUtils.equals(item.getChapterId(), chapterId)) {
                    List<String> paragraphIdSet = item.getParagraphIdSet();
                    if (paragraphIdSet != null && paragraphIdSet.size() > 0) {
                        for (int j = 0; j < paragraphIdSet.size(); j++) {
                            if (TextUtils.equals(paragraphIdSet.get(j), paragraphId)) {
                                result = new PageToc.PagesBean();
                                if (startIndex >  0 && i < pageToc.getPages().size() - 1) {
                                    PageToc.PagesBean nextPage = pageToc.getPages().get(i + 1);
                                    if (TextUtils.equals(nextPage.getParagraphId(), paragraphId) && startIndex >= nextPage.getStartIndex()) {
                                        result.copyCursor(nextPage);
                                    } else {
                                        result.copyCursor(item);
                                    }
                                } else {
                                    result.copyCursor(item);
                                }
                                return result;
                            }
                        }
                    } else {
                        result = new PageToc.PagesBean();
                        result.copyCursor(item);
                    }
                }
            }
        }
        return result;
    }

    public PageToc getCurrentPageToc() {
       return mPageToc;
    }

    public PageToc getPageToc(String bookID) {
        // Replaces the current table with the stored one for bookID at the current font size.
        mPageToc = BookMemoryManager.getPageToc(bookID, mFontSize);
        return mPageToc;
    }

    public void setPageToc(PageToc pageToc) {
        // While whole-book pagination is on, a per-chapter table is ignored and the current table
        // stays.
        if (!mIsAdvancedCompose) {
            mPageToc = pageToc;
        }
    }

    public LabelTable getCurrentPageLabel() {
        return currentPageLabel;
    }

    public boolean isCurrentChapter(int chapterIndex) {
        return beginCursor != null && beginCursor.getChapterIndex() == chapterIndex;
    }

    /**
     * Also resets pageBeforeTurn, so a later cancelPage returns here rather than to an earlier
     * page. A null cursor changes nothing.
     */
    public void setBookPos(PageToc.PagesBean cursor) {
        if (beginCursor != null && cursor != null) {
            beginCursor.copyCursor(cursor);
            currentPage = cursor.getPageIndex();
            pageBeforeTurn = currentPage;
        }
    }

    PageToc.PagesBean getPageBeanByPageIndex(int index) {
        PageToc.PagesBean result = new PageToc.PagesBean();
        // With no table, or an index at or past the table's end, an empty cursor is returned.
        if (mPageToc != null && index < mPageToc.getPages().size()) {
            result.copyCursor(mPageToc.getPages().get(index));
        }
        return result;
    }

    public int getFontSize () {
        return mFontSize;
    }

    public PageToc onlineChapterCompose(ChapterModel model) {
        return ComposeManager.onlineChapterCompose(model, mFontSize, mWidth, mHeight, marginWidth, marginHeight, FONT_MARGIN);
    }

    public void setChapterModel(ChapterModel model) {
        mCurrentChapterModel = model;
    }

    public boolean isCurrentChapterByID(String chapterId) {
        return beginCursor != null && TextUtils.equals(beginCursor.getChapterId(), chapterId);
    }

    public void setIsMultiWindowMode(boolean isMultiWindowMode) {
        // Entering multi-window mode switches whole-book pagination off, and leaving it switches
        // pagination back on.
        setIsAdvancedCompose(!isMultiWindowMode);
    }

    /**
     * Only the height, the visible limit and the page rect change. Existing glyphs keep their
     * positions until pageDown runs again.
     */
    public void changePageHeight(int height) {
        mHeight = height;
        mVisibleHeight = mHeight - marginHeight * 2 - mFontSize - mLineSpace * 2;
        pageRect = new Rect(0, 0, mWidth, mHeight);
    }

    /**
     * 当无法换页/拉取数据的时候，调用该接口
     * @param listener
     */
    public void setOnLoadListener(OnLoadListener listener) {
        // In per-chapter mode, the listener is asked for a neighbouring chapter's pages when a
        // turn runs past the loaded chapter.
        onLoadListener = listener;
    }
}
