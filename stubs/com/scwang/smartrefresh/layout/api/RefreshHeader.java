/*
 * Stand-in for SmartRefreshLayout's RefreshHeader (the library is not served by Maven Central):
 * a header is a view shown above the content while refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();
}
