package com.lanrovel.yijiabao.widget;

import android.widget.PopupWindow;

/**
 * Base of the app's popups.
 */
public class NPopupWindow extends PopupWindow {

    public NPopupWindow() {
        super();
    }
}
