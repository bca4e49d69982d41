/*
 * Two callbacks: request one chapter's pages by ID and index, or a page update.
 */
package com.cynezo.hireader.listener;

/**
 * 加载的监听
 */
public interface OnLoadListener {

    void loadChapterPages(String chapterId, int chapterIndex, boolean jumpChapter);

    void updatePage();
}
