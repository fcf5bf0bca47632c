/*
 * Stand-in for SmartRefreshLayout's RefreshFooter (the library is not served by Maven Central):
 * a footer is a view shown below the content while loading more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {
    View getView();
}
