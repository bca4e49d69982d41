package com.cynezo.hireader.listener

/**
 * @Package: com.cynezo.hireader.listener
 * @ClassName: OnReadStateChangeListener
 * @Description:用于跟踪阅读器状态
 */
interface OnReadStateChangeListener {
    /**
     * 章节切换
     */
    fun onChapterChanged(chapter: Int)

    /**
     * 页面切换
     */
    fun onPageChanged(key: String, fontNum: Int)

    /**
     * 加载失败
     */
    fun onLoadChapterFailure(chapter: Int)

    /**
     * 开始加载
     */
    fun onLoadStart()

    /**
     * 初始化加载完成
     */
    fun onLoadCompleted()

    /**
     * 点击中间区域
     */
    fun onCenterClick()

    /**
     * 翻页时触发的方法
     */
    fun onFlip()
}
