/*
 * Stand-in for the DSP ad SDK's small "bulb" ad view (the SDK can't be had): an empty view that
 * keeps its options; there is no ad to load, so it stays blank.
 */
package com.quavivik.dsp.views.bulb;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import o.BulbOptions;

public class DSPSmallBulbView extends FrameLayout {

    public interface OnBulbClickListener {
        void onBulbClick();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private BulbOptions options;

    public DSPSmallBulbView(Context context) {
        super(context);
    }

    public DSPSmallBulbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDSPSmallBulbOptions(BulbOptions options) {
        this.options = options;
    }

    /** Asks the ad server for the bulb; the stand-in has none. */
    public void loadData(Context context) {
    }

    /** Asks the ad server for this user's bulb; the stand-in has none. */
    public void load(String userId) {
    }

    /** Asks the ad server for the bulb of this dsp id; the stand-in has none. */
    public void loadDsp(String dspId) {
    }
}
