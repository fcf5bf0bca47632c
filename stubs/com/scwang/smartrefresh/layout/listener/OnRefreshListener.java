/* Stand-in for SmartRefreshLayout's OnRefreshListener (the library is not served by Maven Central). */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
