/*
 * Stand-in for the DSP ad SDK's banner view (the SDK can't be had): there are no ads to load, so it
 * shows the options' default picture and keeps the ad ids it is given.
 */
package com.quavivik.dsp.views.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import o.DSPBannerOptions;

public class DSPBannerView extends ImageView {

    private String[] dspIds;

    public DSPBannerView(Context context) {
        super(context);
    }

    public DSPBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOptions(DSPBannerOptions options) {
        if (options != null && options.defaultImage != null) {
            setImageBitmap(options.defaultImage);
        }
    }

    public void setCorner(int cornerDp) {
    }

    public void setDspId(String[] ids) {
        dspIds = ids;
    }

    public String[] getDspId() {
        return dspIds;
    }

    public void setIndicatorColor(int normal, int selected) {
    }

    public void setAutoScroll(boolean autoScroll) {
    }
}
