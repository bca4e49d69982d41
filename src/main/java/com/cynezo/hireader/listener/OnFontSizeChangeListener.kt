package com.cynezo.hireader.listener

/**
 * @Package: com.cynezo.hireader.listener
 * @ClassName: OnFontSizeChangeListener
 * @Description:用于APP字体
 */
interface OnFontSizeChangeListener {
    /**
     * Receives the new size as a plain Int; the interface fixes no unit or range.
     */
    fun onChanged(fontSize: Int)
}
