package com.hi.commonlib

import android.app.Application
import android.content.Context
import com.cynezo.adlib.toutiao.TTADInit
import com.hi.commonlib.db.DBManager
import com.hi.commonlib.utils.SPUtil

/**
 * Sets up what every module reads at run time: the app context, the preferences, the database and
 * the ad SDK.
 */
open class BaseApplication : Application() {

    companion object {
        lateinit var appContext: Context
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the setup calls below, so appContext is ready for anything they or later code
        // read.
        appContext = this
        SPUtil.init(this, "hi_reader", Context.MODE_PRIVATE)
        DBManager.init(this)
        TTADInit.init(this)
    }
}
