/*
 * Gives display sizes and dp or sp conversions from the application context's display metrics.
 * Brightness is read from the system setting, but it is written only to one activity's window, so
 * the device-wide setting never changes.
 */
package com.hi.commonlib.utils

import android.app.Activity
import android.content.Context
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.WindowManager
import com.hi.commonlib.BaseApplication

/**
 * Display sizes and brightness; brightness is on a 0-100 scale.
 */
class ScreenUtil {
    companion object {

        /**
         * Read again on every access, so a configuration change shows up in later results.
         */
        private val metrics: DisplayMetrics
            get() = BaseApplication.appContext.resources.displayMetrics

        fun getScreenWidth(): Int = metrics.widthPixels

        fun getScreenHeight(): Int = metrics.heightPixels

        /**
         * The whole display, bars included.
         */
        fun getSceenRealHeight(context: Context): Int {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val realMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getRealMetrics(realMetrics)
            return realMetrics.heightPixels
        }

        fun dpToPx(dp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics)

        @JvmStatic
        fun dpToPxInt(dp: Float): Int = (dpToPx(dp) + 0.5f).toInt()

        fun spToPx(sp: Float): Float =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics)

        fun getScreenBrightness(): Int {
            // The system value runs from 0 to 255, and 255 is the fallback when the setting is
            // missing.
            val value = Settings.System.getInt(
                BaseApplication.appContext.contentResolver,
                Settings.System.SCREEN_BRIGHTNESS, 255
            )
            // Integer division maps 255 to 100, 128 to 50 and 1 to 0.
            return value * 100 / 255
        }

        fun setScreenBrightness(brightness: Int, activity: Activity) {
            val attributes = activity.window.attributes
            // Dividing by 100f gives the window's 0 to 1 range, so 40 becomes 0.4. This overrides
            // the system brightness only while this window is shown.
            attributes.screenBrightness = brightness / 100f
            activity.window.attributes = attributes
        }
    }
}
