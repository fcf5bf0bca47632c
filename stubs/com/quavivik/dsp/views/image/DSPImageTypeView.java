/*
 * Stand-in for the DSP ad SDK's image-ad view (the SDK can't be had): it shows the options'
 * default picture, since there is no ad server to load the ad from.
 */
package com.quavivik.dsp.views.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import o.DSPImageTypeOptions;

public class DSPImageTypeView extends ImageView {

    private DSPImageTypeOptions options;

    public DSPImageTypeView(Context context) {
        super(context);
    }

    public DSPImageTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCorner(int radius) {
    }

    /** The size of the ad slot the view sits in. */
    public void setParentSize(int width, int height) {
    }

    public void setOptions(DSPImageTypeOptions options) {
        this.options = options;
    }

    public void load(String adId) {
        if (options != null && options.showDefaultBitmap && options.defaultBitmap != null) {
            setImageBitmap(options.defaultBitmap);
        }
    }
}
