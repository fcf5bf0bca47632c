package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/** The spinner over a widget element while it opens, sized to a part of the element's width. */
public class OCSWidgetLoadingView extends LinearLayout {
    private final ProgressBar progress;

    public OCSWidgetLoadingView(Context context, int width) {
        super(context);
        progress = new ProgressBar(context);
        addView(progress);
        updateSize(width);
    }

    /** The spinner takes a fifth of the element's width. */
    public void updateSize(int width) {
        int size = Math.max(width / 5, 1);
        progress.setLayoutParams(new LayoutParams(size, size));
    }
}
