/*
 * Builds a banner container by inflating the banner layout into itself at full size and handing
 * its slider and close image to callers through getters; no click handling is attached here, so
 * callers wire the close button.
 */
package com.quavivik.ads.module.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.ads.R;

public class AdsBannerView extends RelativeLayout {

    private AdsSliderLayout slider;
    private ImageView closeButton;

    public AdsBannerView(Context context) {
        this(context, null);
    }

    public AdsBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // A null parent drops the layout root's own params, so the MATCH_PARENT params passed to
        // addView make the inflated root fill this view.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ads_banner_view, null);
        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        slider = (AdsSliderLayout) view.findViewById(R.id.slider);
        closeButton = (ImageView) view.findViewById(R.id.iv_banner_close);
    }

    public AdsSliderLayout getSlider() {
        return slider;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

}
