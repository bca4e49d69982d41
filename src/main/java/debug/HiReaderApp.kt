/*
 * Application subclass whose onCreate only runs BaseApplication's startup.
 */
package debug

import com.hi.commonlib.BaseApplication

class HiReaderApp : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
    }
}
