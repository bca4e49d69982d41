// Stand-in for the Tencent GDT ad SDK (com.qq.e): the size of a banner ad. Written from the app's
// callers.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
