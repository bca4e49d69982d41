/*
 * Paginates chapter text into a page table of contents in JSON, then parses it into PageToc. Each
 * entry point derives line spacing, usable text height and width from the font and view sizes. It
 * then passes a PageCursor, a Paint and a two-element jsonHead array to advancedChapterCompose,
 * which appends one page object and a comma per screen of text. Callers remove the last comma,
 * close the JSON and parse it. advancedBookCompose writes a cover page first, composes each
 * catalog chapter in turn, and stores the result in the page-toc table. Line breaks come from
 * getLineResult, which sums rounded glyph widths and uses Punctuation to adjust where a line ends.
 */
package com.cynezo.hireader.compose;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.google.gson.JsonObject;
import com.hi.commonlib.db.DBManager;
import com.hi.commonlib.db.PageTocTable;
import com.hi.commonlib.entity.CatalogModel;
import com.hi.commonlib.entity.ChapterModel;
import com.hi.commonlib.entity.PageToc;
import com.hi.commonlib.utils.JsonUtil;
import com.hi.commonlib.utils.ScreenUtil;
import com.cynezo.hireader.common.BookMemoryManager;
import com.cynezo.hireader.mvp.entity.PageCursor;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComposeManager {
    //高级排版常量
    private final static int ADVANCED_COMPOSE_CODE = 1;

    static boolean isAdvancedCompose(String bookId, int fontSize) {
        return DBManager.isExitPageToc(bookId, fontSize);
    }

    /**
     * Passes ADVANCED_COMPOSE_CODE, the version code that advancedBookCompose stores, so the
     * lookup is tied to rows written by that method.
     */
    public static boolean isAdvancedComposeWidthCode(String bookId, int fontSize) {
        return DBManager.isExitPageTocWidthCode(bookId, fontSize, ADVANCED_COMPOSE_CODE);
    }

    /**
     * 高级排版：
     * 1.针对一本书一次性排版；
     * 2.根据字体大小进行最佳渲染；
     * 3.存表：pageTocTable(book_id,font_size,pageToc(json))
     *
     * @param bookId
     * @param catalogModel
     * @param fontSize
     * @return
     */
    static PageToc advancedBookCompose(String bookId, CatalogModel catalogModel, int fontSize, int viewWidth, int viewHeight, int contentPadding, int paddingTop, float textSpaceMult) {
        System.gc();
        // Integer division makes fontSize 30 and 32 both give a spacing of 12. With viewHeight
        // 1920, paddingTop 40 and fontSize 30, textHeight is 1920-80-30-24 = 1786. With viewWidth
        // 1080 and contentPadding 48, contentWidth is 984.
        int lineSpacing = (fontSize / 5) * 2;//行间距
        final int textHeight = viewHeight - paddingTop * 2 - fontSize - lineSpacing * 2;//文字的高度（单行文字的绘制高度：加了行间距）
        final int contentWidth = viewWidth - contentPadding * 2;//单行文字的绘制宽度
        PageCursor pageCursor = new PageCursor();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // jsonHead[0] accumulates the JSON text and jsonHead[1] holds the next page index as a
        // decimal string. The index starts at "1" here because the cover takes page 0.
        // advancedChapterCompose returns the array, so both values carry from chapter to chapter.
        String[] jsonHead = new String[]{"{\"book_id\":\"" + bookId + "\",\"pages\":[", "1"};
        String jsonTail = "]}";
        //封面页
        try {
            JSONObject bookCoverObject = new JSONObject();
            bookCoverObject.put("chapter_index", 0);
            bookCoverObject.put("page_index", 0);
            bookCoverObject.put("isChapterEnd", true);
            jsonHead[0] = jsonHead[0] + bookCoverObject.toString();
            // Every page object is followed by a comma, so exactly one trailing comma has to be
            // removed once all pages are in.
            jsonHead[0] = jsonHead[0] + ",";
            if (catalogModel != null && catalogModel.getData() != null && catalogModel.getData().size() > 0) {
                // Starts at 1, so catalog entry 0 is not composed; the cover above carries chapter
                // index 0. One cursor is reused and cleared before each chapter.
                for (int i = 1; i < catalogModel.getData().size(); i++) {
                    pageCursor.clear();
                    pageCursor.setChapterIndex(i);
                    pageCursor.setChapterId(catalogModel.getData().get(i).getContent_id());
                    File file = getBookFile(i, bookId);
                    String bookSource = file.getPath();
                    ChapterModel chapterModel = BookMemoryManager.getChapterModel(new File(bookSource));
                    jsonHead = advancedChapterCompose(fontSize, contentWidth, textHeight, contentPadding, paddingTop, lineSpacing, textSpaceMult, pageCursor, paint, jsonHead, chapterModel);
                }
                // The cover's comma guarantees there is a trailing comma to drop before the array
                // and object are closed.
                jsonHead[0] = jsonHead[0].substring(0, jsonHead[0].length() - 1);
                jsonHead[0] = jsonHead[0] + jsonTail;

                //数据库表操作
                PageTocTable pageTable = DBManager.queryPageToc(bookId, fontSize);
                // Updates the row for this book and font size, or inserts one. Both paths stamp
                // ADVANCED_COMPOSE_CODE so isAdvancedComposeWidthCode can match the row.
                if (pageTable != null) {
                    pageTable.setPageToc(jsonHead[0]);
                    pageTable.setVersionCode(ADVANCED_COMPOSE_CODE);
                    DBManager.updatePageToc(pageTable);
                } else {
                    PageTocTable pageTocTable = new PageTocTable();
                    pageTocTable.setBookId(bookId);
                    pageTocTable.setFontSize(fontSize);
                    pageTocTable.setPageToc(jsonHead[0]);
                    pageTocTable.setVersionCode(ADVANCED_COMPOSE_CODE);
                    DBManager.addPageToc(pageTocTable);
                }
            }

            return JsonUtil.json2Bean(jsonHead[0], PageToc.class);
        } catch (Exception e) {
            // Any exception is printed and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 临时排版
     *
     * @param chapterModel
     * @param fontSize
     * @param viewWidth
     * @param viewHeight
     * @param contentPadding
     * @param paddingTop
     * @param textSpaceMult
     * @return
     */
    public static PageToc tempChapterCompose(ChapterModel chapterModel, int fontSize, int viewWidth, int viewHeight, int contentPadding, int paddingTop, float textSpaceMult) {
        if (chapterModel == null) return null;

        int lineSpacing = (fontSize / 5) * 2;//行间距
        final int textHeight = viewHeight - paddingTop * 2 - fontSize - lineSpacing * 2;//文字的高度（单行文字的绘制高度：加了行间距）
        final int contentWidth = viewWidth - contentPadding * 2;//单行文字的绘制宽度
        PageCursor pageCursor = new PageCursor();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        // Without a cover, page indices for this single chapter start at 0.
        String[] jsonHead = new String[]{"{\"book_id\":\"" + chapterModel.getBook_id() + "\",\"pages\":[", "0"};
        String jsonTail = "]}";

        try {
            pageCursor.setChapterIndex(chapterModel.getIndex());
            pageCursor.setChapterId(chapterModel.getContent_id());
            pageCursor.setParaIndex(0);
            jsonHead = advancedChapterCompose(fontSize, contentWidth, textHeight, contentPadding, paddingTop, lineSpacing, textSpaceMult, pageCursor, paint, jsonHead, chapterModel);
            jsonHead[0] = jsonHead[0].substring(0, jsonHead[0].length() - 1);
            jsonHead[0] = jsonHead[0] + jsonTail;
            return JsonUtil.json2Bean(jsonHead[0], PageToc.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param fontSize
     * @param maxWidth
     * @param maxHeight
     * @param paddingLeft
     * @param paddingTop
     * @param lineSpacing
     * @param textSpaceMult
     * @param pageCursor
     * @param paint
     * @param jsonHead
     * @param chapterModel
     * @return
     * @throws org.json.JSONException
     */
    private static String[] advancedChapterCompose(final int fontSize, final int maxWidth, final int maxHeight, final int paddingLeft,
                                                   final int paddingTop, final int lineSpacing, final float textSpaceMult, PageCursor pageCursor, Paint paint, String[] jsonHead, ChapterModel chapterModel) throws JSONException {
        // Appends the pages for one chapter to jsonHead[0], adding one to jsonHead[1] per page,
        // and leaves pageCursor at the end of the chapter. A null chapterModel appends nothing.
        if (chapterModel != null) {
            //没有内容也要换新页装载数据
            if (chapterModel.getParams() == null || chapterModel.getParams().size() <= 0) {
                JSONObject pageObject = new JSONObject();
                pageObject.put("chapterIndex", pageCursor.getChapterIndex());
                pageObject.put("chapterId", pageCursor.getChapterId());
                pageObject.put("paragraphId", pageCursor.getParaId());
                pageObject.put("pageIndex", Integer.valueOf(jsonHead[1]));
                pageObject.put("paragraphIndex", 0);
                pageObject.put("startIndex", 0);
                pageObject.put("isChapterEnd", true);
                jsonHead[0] = jsonHead[0] + pageObject.toString();
                jsonHead[0] = jsonHead[0] + ",";
                jsonHead[1] = String.valueOf(Integer.valueOf(jsonHead[1]) + 1);
            } else {
                // Runs once per page while text remains: either the cursor is before the last
                // paragraph, or it is on the last paragraph and that text is not finished.
                while (pageCursor.getParaIndex() < chapterModel.getParams().size() - 1
                        || (pageCursor.getParaIndex() == chapterModel.getParams().size() - 1 && !pageCursor.isEnd())) {
                    // Each page starts its height budget with top padding, one line spacing and
                    // one font size used, for example 40 + 12 + 30 = 82.
                    int heightLine = paddingTop + lineSpacing + fontSize;

                    //段落结束
                    if (pageCursor.isEnd()) {
                        // A paragraph finished on the previous page moves the cursor on, so this
                        // page starts at the next paragraph.
                        pageCursor.addParaIndex();
                    }
                    JSONObject pageObject = new JSONObject();
                    pageObject.put("chapterIndex", pageCursor.getChapterIndex());
                    pageObject.put("chapterId", pageCursor.getChapterId());
                    pageObject.put("paragraphId", pageCursor.getChapterId() + "_" + pageCursor.getParaIndex());
                    pageObject.put("pageIndex", Integer.valueOf(jsonHead[1]));
                    pageObject.put("paragraphIndex", pageCursor.getParaIndex());
                    // startIndex is the character where this page begins inside the paragraph; it
                    // is nonzero when a paragraph continues from the previous page.
                    pageObject.put("startIndex", pageCursor.getTextEndIndex());

                    JSONArray paraSet = new JSONArray();
                    //一页完成（或者一段落完成）
                    while (heightLine < maxHeight && (pageCursor.getParaIndex() < chapterModel.getParams().size() - 1
                            || (pageCursor.getParaIndex() == chapterModel.getParams().size() - 1 && !pageCursor.isEnd()))) {
                        //取段落
                        int index = pageCursor.getParaIndex();
                        String param = chapterModel.getParams().get(index);
                        // A null paragraph is skipped, as the page drawing skips it.
                        if (param == null) {
                            pageCursor.addParaIndex();
                            continue;
                        }

                        // paragraphIdSet lists every paragraph laid out on this page, including
                        // one that only starts or only ends here.
                        paraSet.put(chapterModel.getContent_id() + "_" + index);
                        //段落绘制
                        int paddingLeftTmp = paddingLeft;
                        float textSizeTmp = fontSize;
                        float headTextSize = getHeadTextSize(fontSize);
                        paint.setTextSize(headTextSize);

                        // getHeadTextSize returns its argument, so this adds one font size per
                        // paragraph.
                        heightLine += headTextSize;


                        int style = getLineGravityStyle();
                        // Only a paragraph starting at character 0 is indented, so a paragraph
                        // carried over from the previous page starts at the margin.
                        boolean isDrawRetract = pageCursor.getTextEndIndex() == 0;//段落首行，需要绘制缩进
                        //段落首行缩进
                        float startPaddingLeft = isDrawRetract ? drawRetract(paddingLeft, paint) : paddingLeft;

                        // getLineResult fills lineResult as [0] first character index, [1] last
                        // character index, [2] line width, and [3] 1 when the line was broken for
                        // width, otherwise 0.
                        float[] lineResult = new float[4];
                        lineResult[0] = pageCursor.getTextEndIndex();//结束段落False时，置0
                        // Lays out lines until the end index reaches the last character. Nothing
                        // is placed yet, so lineResult[1] starts just before the first character.
                        lineResult[1] = lineResult[0] - 1;
                        while (lineResult[1] < param.length() - 1) {
                            //获取换行信息（每换行一次，换行结果就存放在lineResult中）
                            getLineResult(chapterModel, param, textSizeTmp, lineResult, startPaddingLeft - paddingLeftTmp, paint,
                                    maxWidth, textSpaceMult);

                            //当行文字不足一行宽度进行替换（除最后一行外）
                            float insertCount = lineResult[0] == 0f ? (startPaddingLeft - paddingLeftTmp) / 2 : maxWidth - lineResult[2];
                            if (lineResult[3] == 0f) {
                                //数据居右
                                if (style == 1) {
                                    insertCount = ScreenUtil.Companion.getScreenWidth() - paddingLeftTmp - lineResult[2];
                                    //数据居中
                                } else if (style == 2) {
                                    insertCount = (ScreenUtil.Companion.getScreenWidth() - lineResult[2] - paddingLeftTmp) / 2;
                                } else {
                                    insertCount = 0;
                                }
                            }

                            //测量一行内的每个文字
                            int textIndex = (int) lineResult[0];
                            // Measures each character of the line and moves paddingLeftTmp right
                            // by its rounded width, restoring the paint after each one.
                            while (textIndex <= lineResult[1]) {
                                int singleIndexWidth = getTextWidth(paint, String.valueOf(param.charAt(textIndex)));

                                recoveryPaint(textSizeTmp, paint);

                                textIndex++;
                                paddingLeftTmp += singleIndexWidth;
                            }

                            // Each line costs one font size plus one line spacing, which is 42
                            // with fontSize 30 and spacing 12.
                            heightLine += headTextSize;
                            heightLine += lineSpacing;


                            // The next line begins at the character after this line's last one.
                            lineResult[0] = lineResult[1] + 1;
                            //一段结束
                            if (heightLine > maxHeight) {
                                //下一页可视起点
                                pageCursor.setParaIndex(index);
                                // The line that crossed maxHeight stays on this page. The cursor
                                // records the paragraph, the first character left over, and
                                // whether none is left, so the next page resumes there.
                                pageCursor.setTextEndIndex((int) (lineResult[0]));
                                pageCursor.setEnd(lineResult[0] > param.length() - 1);
                                break;
                            } else {
                                // After the first line the start and indent go back to
                                // paddingLeft, so later lines are not indented and getLineResult
                                // begins each one at width 0.
                                paddingLeftTmp = paddingLeft;
                                startPaddingLeft = paddingLeft;
                            }

                        }

                        // When the whole paragraph fits, the cursor is marked finished and the
                        // last line's font size is swapped for one more line spacing as a gap.
                        // Example: 82 plus 30 is 112, two lines of 42 reach 196, then -30 and +12
                        // leave 178.
                        if (heightLine <= maxHeight) {
                            pageCursor.setEnd(true);
                            heightLine -= headTextSize;
                            heightLine += lineSpacing;
                        }
                        // Checked again after the adjustment above. A paragraph split across pages
                        // keeps the cursor on it for the next page.
                        if (heightLine <= maxHeight) {
                            pageCursor.addParaIndex();
                        }
                    }

                    // The page ends the chapter once the cursor is past the last paragraph, or is
                    // on it with its text finished.
                    pageObject.put("paragraphIdSet", paraSet);
                    //非段落结束，当前章节未结束
                    pageObject.put("isChapterEnd", pageCursor.getParaIndex() > chapterModel.getParams().size() - 1
                            || (pageCursor.getParaIndex() == chapterModel.getParams().size() - 1 && pageCursor.isEnd()));

                    jsonHead[0] = jsonHead[0] + pageObject.toString();
                    jsonHead[0] = jsonHead[0] + ",";
                    // The counter goes on into the next chapter when the caller passes jsonHead
                    // along.
                    jsonHead[1] = String.valueOf(Integer.valueOf(jsonHead[1]) + 1);
                }
            }
        }
        return jsonHead;
    }

    /**
     * 行内对齐方式：1居右，2居中，其他居左
     *
     * @return
     */
    private static int getLineGravityStyle() {
        return 0;
    }

    /**
     * 开头字的大小
     *
     * @param textSize
     * @return
     */
    private static float getHeadTextSize(float textSize) {
        return textSize;
    }

    public static void formatChapterModel(ChapterModel chapterModel) {
    }

    /**
     * 获取图片实际展示位置
     *
     * @return
     */
    public static RectF getImageRealRect(final Bitmap bitmap, RectF rect) {

        // Sets right and bottom to the bitmap's pixel size and leaves left and top as given. The
        // same rect is changed and returned; a null bitmap leaves it as it was.
        if (bitmap != null) {
            rect.right = bitmap.getWidth();
            rect.bottom = bitmap.getHeight();
        }

        return rect;
    }

    /**
     * 格式化图片位置（将图片位置缩小到位置内，宽高比率不变）
     *
     * @return
     */
    public static RectF formatImageRect(float width, float height, float maxWidth, float maxHeight) {
        // Width is scaled first, then height, keeping the ratio. For example, 2000x1000 into
        // 1000x400 becomes 1000x500, then 800x400.
        if (width > maxWidth) {
            height = height * (maxWidth / width);
            width = maxWidth;
        }
        if (height > maxHeight) {
            width = width * (maxHeight / height);
            height = maxHeight;
        }
        return new RectF(0, 0, width, height);
    }

    /**
     * 计算一行可容纳的文字范围，结果存入resultInfo：
     * [0]起始下标 [1]结束下标 [2]行实际宽度 [3]是否为有效换行
     */
    private static void getLineResult(ChapterModel paramInfo, String param, float textSize, float[] resultInfo,
                                      float lineWidth, Paint paint, int maxWidth, float textSpace) {
        //过度文字后复原画笔原本大小
        float baseTextSize = paint.getTextSize();
        // Begins at resultInfo[0]. lineWidth comes in as the first-line indent, or 0 on later
        // lines.
        int start = (int) resultInfo[0];
        // 循环依次添加字符
        for (int i = start; i < param.length(); i++) {
            String character = String.valueOf(param.charAt(i));
            //TODO 换行符(①剔除“换行符”②正文换行符需要在处理印刷等符号之前完成)
            float singleCharWidth = 0f;
            // A newline that still fits ends the line there, with flag 0 and the width before it.
            // A newline that does not fit is measured like any other character.
            if (("\n").equals(character)) {
                singleCharWidth = getTextWidth(paint, character);
                if (lineWidth + singleCharWidth < maxWidth) {
                    resultInfo[1] = i;
                    resultInfo[3] = 0;
                    resultInfo[2] = lineWidth;//文字实际宽度
                    break;
                }
            } else {
                singleCharWidth = getTextWidth(paint, character);
            }

            resultInfo[1] = i;
            //测量当前段落占宽大小
            lineWidth += singleCharWidth;

            //结算

            if (lineWidth > maxWidth) {

                //去掉多余字符，即为换行字符
                resultInfo[2] = lineWidth - singleCharWidth;//行实际宽度
                // The line ends before the character that overflowed, and that character's width
                // is left out. With maxWidth 100 and 30-pixel characters, the fourth overflows, so
                // the line takes three characters and is 90 wide.
                resultInfo[3] = 1;//有效换行
                // If the overflowing character is punctuation, the end moves back one more. The
                // previous character then goes to the next line with it, so the punctuation does
                // not start a line alone.
                resultInfo[1] = i - 1;

                //标点符号优化:起始字符为标点符号，则向左移动1字符
                if (Punctuation.getInstance().isPunctuation(String.valueOf(param.charAt(i)))) resultInfo[1]--;
                break;
            } else {
                // If the characters run out without overflow, the line ends at the last one and
                // the flag stays 0.
                resultInfo[3] = 0;//实际宽度为换行符宽度（若为末换行）
                resultInfo[2] = lineWidth;//文字实际宽度
                // 回复画笔大小
                recoveryPaint(baseTextSize, paint);
            }
        }
    }


    private static void recoveryPaint(float textSize, Paint paint) {
        paint.setTextSize(textSize);
        paint.setColor(Color.BLACK);
        paint.setTypeface(Typeface.DEFAULT);//默认字体
        paint.setTextSkewX(0);//倾斜系数
        paint.setStrikeThruText(false);//删除线
        paint.setSubpixelText(false);//绘制像素
        paint.setUnderlineText(false);//下划线
    }

    /**
     * Rounds each glyph width up before adding, so two glyphs of 10.2 give 22 rather than 20.4. A
     * null or empty string gives 0.
     */
    private static int getTextWidth(Paint paint, String str) {
        int width = 0;
        if (str != null && str.length() > 0) {
            int len = str.length();
            float[] widths = new float[len];
            paint.getTextWidths(str, widths);
            for (int j = 0; j < len; j++) {
                width += (int) Math.ceil(widths[j]);
            }
        }
        return width;
    }

    private static File getBookFile(int chapterIndex, String bookId) {
        return BookMemoryManager.getChapterFile(bookId, chapterIndex);
    }

    //返回加上首行缩进（两个字宽度）后的起始位置
    private static float drawRetract(float startX, Paint paint) {
        paint.setColor(Color.TRANSPARENT);
        paint.setColor(Color.BLACK);
        // The indent is the measured width of two CJK characters at the paint's current size.
        return startX + getTextWidth(paint, "缩进");
    }


    /**
     * 根据Id判断该Id是否有读音
     *
     * @param id
     * @return
     */
    private static boolean isLineContainPinyin(float id, float end, JsonObject first) {
        for (int i = (int) id; i <= end; i++) {
            if (first != null && first.has(String.valueOf(i))) {
                return true;
            }
        }
        return false;
    }

    public static PageToc onlineChapterCompose(ChapterModel chapterModel, int fontSize, int viewWidth, int viewHeight, int contentPadding, int paddingTop, float textSpaceMult) {
        // Same steps as tempChapterCompose, except that book_id in the JSON is empty and
        // chapterModel is not checked first. A null model throws inside the try and gives null.
        int lineSpacing = (fontSize / 5) * 2;//行间距
        final int textHeight = viewHeight - paddingTop * 2 - fontSize - lineSpacing * 2;//文字的高度（单行文字的绘制高度：加了行间距）
        final int contentWidth = viewWidth - contentPadding * 2;//单行文字的绘制宽度
        PageCursor pageCursor = new PageCursor();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        String[] jsonHead = new String[]{"{\"book_id\":\"" + "" + "\",\"pages\":[", "0"};
        String jsonTail = "]}";

        try {
            pageCursor.setChapterIndex(chapterModel.getIndex());
            pageCursor.setChapterId(chapterModel.getContent_id());
            pageCursor.setParaIndex(0);
            jsonHead = advancedChapterCompose(fontSize, contentWidth, textHeight, contentPadding, paddingTop, lineSpacing, textSpaceMult, pageCursor, paint, jsonHead, chapterModel);
            jsonHead[0] = jsonHead[0].substring(0, jsonHead[0].length() - 1);
            jsonHead[0] = jsonHead[0] + jsonTail;
            return JsonUtil.json2Bean(jsonHead[0], PageToc.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
