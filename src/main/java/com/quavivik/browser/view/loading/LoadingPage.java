/*
 * Shows the browser's loading indicator, styled from an optional BaseWebBrowserOptions. The
 * constructor inflates the layout, sets the default text and color, caches whether the background
 * is transparent and calls init. init picks one of two looks: a transparent page showing only the
 * round progress layout, or an opaque page with image and text. It then applies any option
 * overrides. setIsVisible shows or hides the whole page.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import common.EnvironmentProvider;

public class LoadingPage extends LinearLayout {
    private View mLoadingView;
    private ImageView mLoadingImageView;
    private TextView mLoadingText;
    private RelativeLayout mLoadingRound;

    private BaseWebBrowserOptions mWebBrowserOptions;

    /**
     * Fixed in the constructor before init reads it; false when no options are given.
     */
    private Boolean isTransparentBackground;

    public LoadingPage(Context context, BaseWebBrowserOptions options) {
        this(context, null, options);
    }

    public LoadingPage(Context context, AttributeSet attrs, BaseWebBrowserOptions options) {
        this(context, attrs, 0, options);
    }

    public LoadingPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions webBrowserOptions) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this page, so mLoadingView is the page itself.
        mLoadingView = LayoutInflater.from(context).inflate(R.layout.web_browser_loading_view, this, true);
        mLoadingImageView = (ImageView) mLoadingView.findViewById(R.id.logo_image_view);
        mLoadingText = (TextView) mLoadingView.findViewById(R.id.loading_text_view);
        mLoadingRound = (RelativeLayout) mLoadingView.findViewById(R.id.loading_round_progress_layout);
        mLoadingText.setTextColor(EnvironmentProvider.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));
        mLoadingText.setText(R.string.web_browser_loading);
        mWebBrowserOptions = webBrowserOptions;
        if (mWebBrowserOptions != null) {
            isTransparentBackground = mWebBrowserOptions.isTransparentBackground();
        } else {
            isTransparentBackground = false;
        }
        init();
    }

    public void init() {
        if (isTransparentBackground) {
            mLoadingView.setBackgroundResource(android.R.color.transparent);
        }

        // Exactly one look is shown. On a transparent background the text and image are hidden and
        // the round progress layout is shown; otherwise it is the reverse.
        mLoadingText.setVisibility(isTransparentBackground ? GONE : VISIBLE);
        mLoadingImageView.setVisibility(isTransparentBackground ? GONE : VISIBLE);
        mLoadingRound.setVisibility(isTransparentBackground ? VISIBLE : GONE);

        // Options replace the image, text, color and size even when these views are hidden, and an
        // animated image is started at once.
        if (mWebBrowserOptions != null) {
            mLoadingImageView.setImageResource(mWebBrowserOptions.getLoadingImageResourceID());
            if (mLoadingImageView.getDrawable() != null && mLoadingImageView.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) mLoadingImageView.getDrawable()).start();
            }
            mLoadingText.setText(mWebBrowserOptions.getLoadingText());
            mLoadingText.setTextColor(mWebBrowserOptions.getLoadingTextColor());
            mLoadingText.setTextSize(mWebBrowserOptions.getLoadingTextSize());
        }

    }

    public void setIsVisible(Boolean isVisible) {
        // isVisible must be non-null because it is unboxed. Only the page is toggled; the child
        // visibility chosen in init stays as it is.
        mLoadingView.setVisibility(isVisible ? VISIBLE : GONE);
    }

}
