// Stand-in for the pull-to-refresh library com.scwang.smartrefresh.layout (1.0.x API), which no
// registry serves: a vertical layout whose first child of two is the header, shown while refreshing.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshlayout);
}
