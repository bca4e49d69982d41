/*
 * Stores the Application, then requests TTAdManagerHolder's instance with it; call init before
 * reading appContext.
 */
package com.cynezo.adlib.toutiao

import android.app.Application

object TTADInit {
    lateinit var appContext : Application
    fun init(appContext : Application){
        this.appContext = appContext
        TTAdManagerHolder.getInstance(appContext)
    }
}
