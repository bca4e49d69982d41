// Stand-in for the youth Banner library 1.4 (com.youth.banner): makes the view of one banner page
// and shows an image (any source the loader accepts, e.g. a URL) in it. Written from the app's
// callers.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public interface ImageLoaderInterface<T extends View> {
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
