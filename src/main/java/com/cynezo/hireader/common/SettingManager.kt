/*
 * Reads and writes reader preferences, mostly through the SPUtil keys declared at the bottom,
 * while reading progress goes to DBManager instead. Font size is stored as a progress step and
 * turned into pixels on read. Night mode is a separate flag that overrides the stored theme. The
 * default background lives only in memory, so setDefaultBackground must run before getReadTheme
 * for it to take effect, and it only matters while no theme has been saved.
 */
package com.cynezo.hireader.common

import com.hi.commonlib.db.BookProgressTable
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.entity.PageToc
import com.hi.commonlib.utils.SPUtil
import com.hi.commonlib.utils.ScreenUtil
import kotlin.jvm.JvmStatic

/**
 * 设置管理类
 */
object SettingManager {

    const val TOOLBAR_DURATION: Long = 180

    /**
     * Fallback theme when none is saved; 3 matches none of ThemeManager's constants, so
     * setReaderTheme and getThemeDrawable treat it as white.
     */
    private var defaultBackground = 3

    const val DEFAULT_READ_FAVOUR_SETTING = 406

    private var DEFAULT_FONT_PROGRESS = 4

    const val AD_READER_MODE = true

    const val FONT_PROGRESS_MAX = 10

    const val CHAPTER_UPDATE_CODE = 0

    /**
     * 保存字体大小进度
     */
    @JvmStatic
    fun saveFontProgress(fontSize: Int) {
        SPUtil.putInt(SP_READ_FONT_PROGRESS, fontSize)
    }

    /**
     * 获取字体大小
     */
    @JvmStatic
    fun getReadFontSize(): Int {
        // The saved step is in sp above a 12sp base, so the default step 4 gives 16sp, which is
        // then converted to pixels.
        return ScreenUtil.spToPx(SPUtil.getInt(SP_READ_FONT_PROGRESS, DEFAULT_FONT_PROGRESS) + 12f).toInt()
    }

    @JvmStatic
    fun getReadFontSize(progress : Int): Int {
        return ScreenUtil.spToPx(progress + 12f).toInt()
    }

    /**
     * 获取字体大小进度
     */
    @JvmStatic
    fun getReadFontProgress(): Int {
        return SPUtil.getInt(SP_READ_FONT_PROGRESS, DEFAULT_FONT_PROGRESS)
    }

    /**
     * 获取阅读器亮度
     */
    fun getReadBrightness(): Int {
        return ScreenUtil.getScreenBrightness()
    }

    //保存亮度值
    fun saveReadBrightness(percent: Int) {
        // Values over 100 are clamped to 100; negative values are saved as given.
        val readPercent = if (percent > 100) 100 else percent
        SPUtil.putInt(getLightnessKey(), readPercent)
    }

    /**
     * 保存阅读进度
     */
    @Synchronized
    fun saveReadProgress(readPos: PageToc.PagesBean?, bookId : String, fontSize : Int) {
        DBManager.addOrUpdateBookProgress(readPos, bookId, fontSize)
    }

    fun removeReadProgress(bookId: String) {
    }

    /**
     * 获取阅读进度
     */
    @JvmStatic
    fun getReadProgress(bookId: String): BookProgressTable? {
        return DBManager.queryProgressById(bookId)
    }

    //保存阅读主题
    @JvmStatic
    fun saveReadTheme(theme : Int){
        SPUtil.putInt(SP_READ_THEME, theme)
    }

    //读取阅读主题
    @JvmStatic
    fun getReadTheme() : Int{
        // Night mode wins over any saved theme, returning NIGHT without reading SP_READ_THEME.
        return if(getReadMode()) ThemeManager.NIGHT else SPUtil.getInt(SP_READ_THEME, defaultBackground)
    }

    //设置默认阅读主题
    fun setDefaultBackground(defaultBk : Int){
        defaultBackground = defaultBk
    }

    /**
     * 保存音量键翻页开启状态
     */
    fun saveVolumeFlipEnable(enable: Boolean) {
        SPUtil.putBoolean(SP_VOLUME_FLIP, enable)
    }

    /**
     * 音量键翻页是否开启
     */
    fun isVolumeFlipEnable(): Boolean {
        // Volume-key page turning is on until the user turns it off.
        return SPUtil.getBoolean(SP_VOLUME_FLIP, true)
    }

    /**
     * 保存自动亮度开启状态
     */
    fun saveAutoBrightness(enable: Boolean) {
        SPUtil.putBoolean(SP_AUTO_BRIGHTNESS, enable)
    }

    fun isAutoBrightness(): Boolean {
        return SPUtil.getBoolean(SP_AUTO_BRIGHTNESS, false)
    }

    /**
     * 用户性别选择
     */
    fun saveUserChooseSex(sex : String){
        // Stored under a literal key rather than one of the constants below, and no getter here
        // reads it.
        SPUtil.putString("userChooseSex",sex)
    }

    fun isNoneCover() = SPUtil.getBoolean(SP_KEY_NONE_COVER, false)

    fun saveNoneCover(isNoneCover: Boolean) { SPUtil.putBoolean(SP_KEY_NONE_COVER, isNoneCover) }

    @JvmStatic
    fun getReadMode() : Boolean{
        return SPUtil.getBoolean(SP_KEY_READ_MODE, false)
    }

    @JvmStatic
    fun setReadMode(isNight : Boolean){
        SPUtil.putBoolean(SP_KEY_READ_MODE, isNight)
    }

    @JvmStatic
    fun getReadFavourSetting() : Int {
        // Defaults to DEFAULT_READ_FAVOUR_SETTING when nothing is saved.
        return SPUtil.getInt(SP_KEY_READ_FAVOUR_SETTING, DEFAULT_READ_FAVOUR_SETTING)
    }

    @JvmStatic
    fun setReadFavourSetting(settingId : Int){
        SPUtil.putInt(SP_KEY_READ_FAVOUR_SETTING, settingId)
    }

    private const val SP_READ_THEME = "readTheme"
    private const val SP_READ_FONT_PROGRESS = "font_size"
    private const val SP_KEY_READ_MODE = "isNight"
    private const val SP_KEY_READ_FAVOUR_SETTING = "read_favour_setting"
    private const val SP_KEY_NONE_COVER = "isNoneCover"
    private const val SP_AUTO_BRIGHTNESS = "autoBrightness"
    private const val SP_VOLUME_FLIP = "volumeFlip"

    private fun getLightnessKey(): String = "readLightness"
}
