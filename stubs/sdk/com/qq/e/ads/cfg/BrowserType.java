// Stand-in for the Tencent GDT ad SDK (com.qq.e): where an ad's landing page opens. Written from
// the app's callers; the stand-in has no landing pages.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Inner
}
