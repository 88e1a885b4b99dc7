/*
 * A ScrollView that passes each scroll change to an optional listener after the view has handled
 * it.
 */
package com.lanrovel.yijiabao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scrolling.
 */
public class InnerHeaderHomeFragmentScrollView extends ScrollView {

    /**
     * Receives the new and old scroll offsets in pixels.
     */
    public interface ScrollViewListener {
        void onScrollChanged(InnerHeaderHomeFragmentScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;

    public InnerHeaderHomeFragmentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The view updates its own state first, so the listener sees the scroll already applied.
        super.onScrollChanged(x, y, oldx, oldy);
        // The listener is optional; with none set, scrolling works as usual.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
}
