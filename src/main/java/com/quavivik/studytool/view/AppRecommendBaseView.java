package com.quavivik.studytool.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A row of a recommended app: its state (download, install, open) shown again on refresh. */
public abstract class AppRecommendBaseView extends RelativeLayout {

    public AppRecommendBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void refresh();
}
