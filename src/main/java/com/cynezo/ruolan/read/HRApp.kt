/*
 * Application entry whose onCreate only defers to BaseApplication and adds no setup of its own.
 */
package com.cynezo.ruolan.read

import com.hi.commonlib.BaseApplication

class HRApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()


    }

}
