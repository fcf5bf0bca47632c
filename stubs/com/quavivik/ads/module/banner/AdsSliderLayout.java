/* Stand-in for the ads SDK's banner slider (ad serving), which can't be had: an empty slider; no ads are served. */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdsSliderLayout extends FrameLayout {
    public AdsSliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
