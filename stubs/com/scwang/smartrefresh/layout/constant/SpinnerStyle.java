/* Stand-in for SmartRefreshLayout's SpinnerStyle (the library is not served by Maven Central). */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind, FixedFront, MatchLayout
}
