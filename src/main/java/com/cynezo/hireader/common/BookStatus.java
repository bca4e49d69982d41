package com.cynezo.hireader.common;

public enum BookStatus {
    /**
     * Returned when paging back past the first page.
     */
    NO_PRE_PAGE,//无上一页
    NO_NEXT_PAGE,//无下一页
    PRE_CHAPTER_LOAD_FAILURE,//前置章节装载失败
    NEXT_CHAPTER_LOAD_FAILURE,//下一章节装载失败
    LOAD_SUCCESS;//加载成功、准备完成
}
