/*
 * Maps the reader theme ids to a view background drawable, a full-screen solid-color bitmap or a
 * pinyin text color, and lists the themes for a picker. Unknown ids fall back to the white look in
 * each mapping. getThemePinYinColor follows SettingManager.getReadTheme, so night mode applies
 * there too.
 */
package com.cynezo.hireader.common

import android.graphics.Bitmap
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View
import com.hi.commonlib.BaseApplication
import com.hi.commonlib.utils.ScreenUtil
import com.cynezo.hireader.R
import com.cynezo.hireader.mvp.entity.ReadTheme
import kotlin.jvm.JvmStatic

object ThemeManager {
    //阅读器背景切换类型
    const val NORMAL  = 0
    const val YELLOW = 1
    const val GREEN = 2
    /**
     * There is no theme 3; GRAY is 4.
     */
    const val GRAY = 4
    const val NIGHT = 5


    //设置阅读器背景颜色
    fun setReaderTheme(theme: Int, v : View) {
        // Ids outside the constants, such as 3, get the white background.
        when(theme){
            NORMAL -> v.setBackgroundResource(R.drawable.theme_white_bg_rect)
            YELLOW -> v.setBackgroundResource(R.drawable.theme_yellow_bg_rect)
            GREEN -> v.setBackgroundResource(R.drawable.theme_green_bg_rect)
            GRAY -> v.setBackgroundResource(R.drawable.theme_gray_bg_rect)
            NIGHT -> v.setBackgroundResource(R.drawable.theme_night_bg_rect)
            else -> v.setBackgroundResource(R.drawable.theme_white_bg_rect)
        }
    }

    @JvmStatic
    fun getThemeDrawable(theme: Int): Bitmap {
        // A new screen-sized bitmap is allocated on every call; RGB_565 uses 2 bytes per pixel, so
        // a 1080x1920 screen takes about 4 MB.
        val themeBitmap = Bitmap.createBitmap(
                ScreenUtil.getScreenWidth(),
                ScreenUtil.getScreenHeight(),
                Bitmap.Config.RGB_565)


        when(theme){
            NORMAL -> themeBitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext, R.color.read_theme_white))
            YELLOW -> themeBitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,R.color.read_theme_yellow))
            GREEN -> themeBitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,R.color.read_theme_green))
            GRAY -> themeBitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,R.color.read_theme_gray))
            NIGHT -> themeBitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,R.color.read_theme_night))
            else -> themeBitmap.eraseColor(ContextCompat.getColor(BaseApplication.appContext,R.color.read_theme_white))
        }
        return themeBitmap
    }

    fun getReaderThemeData() : List<ReadTheme>{
        // The fixed order here is the order in which themes appear in the returned list.
        val readThemeData = IntArray(5).apply {
            set(0, NORMAL)
            set(1, YELLOW)
            set(2, GREEN)
            set(3, GRAY)
            set(4, NIGHT)
        }

        val result = mutableListOf<ReadTheme>()

        // Each ReadTheme gets only its theme id set; its other fields keep their defaults.
        for(i in 0 until readThemeData.size){
            val theme = ReadTheme()
            theme.theme = readThemeData[i]
            result.add(theme)
        }

        return result
    }

    fun getThemePinYinColor() : Int{
        return getPinYinColorByTheme(SettingManager.getReadTheme())
    }

    @JvmStatic
    fun getPinYinColorByTheme(theme : Int) : Int{
        return when(theme){
            // Each theme has its own fixed color; NORMAL and unknown ids share the else color.
            YELLOW -> Color.parseColor("#AB9D77")
            GREEN -> Color.parseColor("#7FA099")
            GRAY -> Color.parseColor("#78727B")
            NIGHT -> Color.parseColor("#3B3E42")
            else -> Color.parseColor("#B2BDC4")
        }
    }




}
