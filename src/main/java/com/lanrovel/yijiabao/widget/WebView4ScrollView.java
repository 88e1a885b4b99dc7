/*
 * Passes scrolling to an optional listener and enables the pull-to-refresh parent only at the top
 * of the page.
 */
package com.lanrovel.yijiabao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that reports its scrolling, and lets the pull-to-refresh parent refresh only while
 * the page is at its top.
 */
public class WebView4ScrollView extends WebView {

    public interface ScrollViewListener {
        void onScrollChanged(WebView4ScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;
    /**
     * While this is null, scrolling does not touch the refresh layout.
     */
    private HomeFragmentMyRefresh viewGroup;

    public WebView4ScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setViewGroup(HomeFragmentMyRefresh viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The WebView handles the scroll before the parent and the listener react.
        super.onScrollChanged(x, y, oldx, oldy);
        if (viewGroup != null) {
            // Refresh is enabled only at y=0; scrolling to y=120 disables it until the page is
            // back at the top.
            viewGroup.setEnabled(y == 0);
        }
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
