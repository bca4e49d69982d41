// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): an image shared to WeChat. The bitmap
// is encoded to PNG bytes at once, so the caller may recycle it afterwards. Written from the app's
// callers.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    public byte[] imageData;

    public WXImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
