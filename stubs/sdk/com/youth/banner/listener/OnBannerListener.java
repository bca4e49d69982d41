// Stand-in for the youth Banner library 1.4 (com.youth.banner): told which page of a Banner was
// tapped. Written from the app's callers.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
