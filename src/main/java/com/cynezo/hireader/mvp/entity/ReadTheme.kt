/*
 * Holds the current reading theme as a mutable Int, starting at 0.
 */
package com.cynezo.hireader.mvp.entity

class ReadTheme {
    /**
     * 当前阅读主题 theme
     */
    var theme: Int = 0
}
