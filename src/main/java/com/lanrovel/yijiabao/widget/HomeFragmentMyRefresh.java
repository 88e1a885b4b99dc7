package com.lanrovel.yijiabao.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * The pull-to-refresh layout of the home and web screens.
 */
public class HomeFragmentMyRefresh extends SmartRefreshLayout {

    public HomeFragmentMyRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
