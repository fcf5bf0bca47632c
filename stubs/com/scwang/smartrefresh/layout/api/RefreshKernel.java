/* Stand-in for SmartRefreshLayout's RefreshKernel (the library is not served by Maven Central). */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
