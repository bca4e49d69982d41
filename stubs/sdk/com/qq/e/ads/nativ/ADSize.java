// Stand-in for the Tencent GDT ad SDK (com.qq.e): the size of a native express ad in dp; -1 is
// the full width and -2 an automatic height. Written from the app's callers.
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
