// Stand-in for the youth Banner library 1.4 (com.youth.banner): the page transformers a Banner
// can use; Default is the plain slide. Written from the app's callers.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {
    /**
     * Only Default exists here; the real class offers many more transformers.
     */
    public static final Class<? extends ViewPager.PageTransformer> Default = DefaultTransformer.class;

    private Transformer() {
    }

    /** Leaves pages as the ViewPager slides them. */
    public static class DefaultTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
        }
    }
}
