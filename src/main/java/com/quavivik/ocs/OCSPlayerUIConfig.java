package com.quavivik.ocs;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.Serializable;

/** Lets the host add its own views to the player's bars. Nothing is added by default. */
public class OCSPlayerUIConfig implements Serializable {
    public boolean isShowBack = true;
    public boolean isShowFullScreenBtn = true;
    /** The control bar's top-right and download areas, set when the config is applied. */
    public transient LinearLayout topRightLayout;
    public transient LinearLayout topDownloadLayout;

    public void onTopRightLayoutConfig(Context context, LinearLayout topRightLayout) {
    }

    public void onTopDownloadLayoutConfig(Context context, LinearLayout topDownloadLayout) {
    }

    public void onBottomRightLayoutConfig(Context context, LinearLayout bottomRightLayout) {
    }

    public void onCustomViewConfig(Context context, RelativeLayout customLayout) {
    }
}
