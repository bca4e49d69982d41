/*
 * Gives empty bodies for the native express ad listener callbacks, so a subclass overrides only
 * the events it needs and the others do nothing.
 */
package com.cynezo.hireader.listener

import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.comm.util.AdError

/**
 * Each override here ignores its nullable argument and returns at once, so calling one that a
 * subclass has not replaced has no effect.
 */
abstract class AbstractNativeExpressAdListener : NativeExpressAD.NativeExpressADListener {
    override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {

    }

    override fun onRenderFail(p0: NativeExpressADView?) {

    }

    override fun onADExposure(p0: NativeExpressADView?) {

    }

    override fun onADClosed(p0: NativeExpressADView?) {

    }

    override fun onNoAD(p0: AdError?) {

    }

    override fun onADLeftApplication(p0: NativeExpressADView?) {

    }

    override fun onADClicked(p0: NativeExpressADView?) {

    }

    override fun onADCloseOverlay(p0: NativeExpressADView?) {

    }

    override fun onADOpenOverlay(p0: NativeExpressADView?) {

    }

    override fun onRenderSuccess(p0: NativeExpressADView?) {

    }
}
