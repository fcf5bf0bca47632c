/*
 * Shows a load-failure panel for the web browser view, with an image, a message, a retry button
 * and a close button, styled from an optional BaseWebBrowserOptions. The constructor inflates the
 * layout, wires the two buttons to an OnFailViewClickListener, caches two option flags and calls
 * init. init applies the options and leaves the page hidden. Callers then reveal it either through
 * updateStatus, which picks the controls for each LoadingStatus, or through setIsVisible, which
 * derives retry and close visibility from the cached flags.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.browser.option.BaseWebBrowserOptions;
import com.quavivik.commbrowser.R;

import common.EnvironmentProvider;
import common.Logger2;

public class FailPage extends LinearLayout {
    private View mFailView;
    private ImageView mFailImageView;
    private TextView mFailText;
    private ImageView mCloseImageView;
    private Button mRetryButton;

    /**
     * Set through setOnLoadingViewClickListener; while it is null, taps on retry and close do
     * nothing.
     */
    OnFailViewClickListener mOnFailViewClickListener;
    private BaseWebBrowserOptions mWebBrowserOptions;

    /**
     * Both flags are fixed in the constructor and read later by init and setIsVisible. With no
     * options they default to an opaque background and a shown action bar.
     */
    private Boolean isTransparentBackground;
    private Boolean isShowActionBar;

    public FailPage(Context context, BaseWebBrowserOptions options) {
        this(context, null, options);
    }

    public FailPage(Context context, AttributeSet attrs, BaseWebBrowserOptions options) {
        this(context, attrs, 0, options);
    }

    public FailPage(Context context, AttributeSet attrs, int defStyleAttr, BaseWebBrowserOptions webBrowserOptions) {
        super(context, attrs, defStyleAttr);
        // Inflating with attachToRoot true adds the layout as children of this page and returns
        // the page itself, so mFailView and setVisibility on this act on the same view.
        mFailView = LayoutInflater.from(context).inflate(R.layout.web_browser_fail_view, this, true);
        mFailImageView = (ImageView) mFailView.findViewById(R.id.logo_image_view);
        mFailText = (TextView) mFailView.findViewById(R.id.fail_text_view);
        mCloseImageView = (ImageView) mFailView.findViewById(R.id.web_browse_close_button);
        mRetryButton = (Button) mFailView.findViewById(R.id.web_view_retry_button);

        mRetryButton.setBackgroundResource(com.quavivik.commbrowser.R.drawable.wb_retry_button_background);
        mCloseImageView.setImageResource(com.quavivik.commbrowser.R.drawable.web_browser_btn_close);
        // This color is only a default; init replaces it when options are given.
        mFailText.setTextColor(EnvironmentProvider.getInstance().getContext().getResources().getColor(R.color.web_browser_loadingView_text_color));

        // The retry button starts hidden; only updateStatus or setIsVisible show it.
        mRetryButton.setVisibility(GONE);

        mWebBrowserOptions = webBrowserOptions;

        isTransparentBackground = mWebBrowserOptions != null ? mWebBrowserOptions.isTransparentBackground() : false;
        isShowActionBar = mWebBrowserOptions != null ? mWebBrowserOptions.isShowActionBar() : true;

        mCloseImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFailViewClickListener != null) {
                    mOnFailViewClickListener.onCloseClicked();
                }
            }
        });

        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnFailViewClickListener != null) {
                    mOnFailViewClickListener.onRetryClicked();
                }
            }
        });

        // init must run after the flags and options above are assigned, because it reads them.
        init(context);
    }

    public void init(Context context) {
        if (isTransparentBackground) {
            mFailView.setBackgroundResource(android.R.color.transparent);
        }

        // Without options, the layout's own texts and the defaults set in the constructor are
        // kept.
        if (mWebBrowserOptions != null) {
            mRetryButton.setText(mWebBrowserOptions.getLoadFailRetryButtonText());
            mRetryButton.setBackgroundResource(mWebBrowserOptions.getLoadFailRetryButtonImageResourceID());
            mRetryButton.setTextColor(mWebBrowserOptions.getLoadFailRetryButtonTextColor());
            mRetryButton.setTextSize(mWebBrowserOptions.getLoadFailRetryButtonTextSize());

            mFailText.setText(mWebBrowserOptions.getLoadFailText());
            mFailText.setTextColor(mWebBrowserOptions.getLoadFailTextColor());
            mFailText.setTextSize(mWebBrowserOptions.getLoadFailTextSize());
        }

        // With options the image comes from them, otherwise the built-in logo is used. An animated
        // drawable is started here, so it is already running when the page is shown.
        mFailImageView.setImageResource(mWebBrowserOptions != null ? mWebBrowserOptions.getLoadFailImageResourceID() : R.drawable.web_browser_quavivik_logo);
        if (mFailImageView.getDrawable() != null && mFailImageView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) mFailImageView.getDrawable()).start();
        }

        // Since mFailView is this page, the whole page stays hidden until a caller shows it.
        mFailView.setVisibility(GONE);
    }

    /**
     * errorMessage must not be null, because toString is called on it in both error cases. Any
     * status other than the three handled here leaves the page unchanged.
     */
    public void updateStatus(LoadingStatus status, CharSequence errorMessage) {
        switch (status) {
            case STATUS_GONE:
                setVisibility(GONE);
                break;
            // Inline error: close is hidden and retry is shown. The final message is errorMessage,
            // or the refresh string when it is empty; either replaces the text set just before.
            case STATUS_ERROR:
                setVisibility(VISIBLE);
                mFailImageView.setVisibility(VISIBLE);
                mFailText.setText(R.string.web_browser_loading_fail);
                mCloseImageView.setVisibility(GONE);
                mRetryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(errorMessage.toString())) {
                    mFailText.setText(R.string.web_browser_refresh);
                } else {
                    mFailText.setText(errorMessage);
                }
                break;
            // Full-page error: close is shown as well, and the retry label becomes the refresh
            // string. An empty errorMessage falls back to the load-fail string.
            case STATUS_FULL_ERROR:
                setVisibility(VISIBLE);
                mFailImageView.setVisibility(VISIBLE);
                mCloseImageView.setVisibility(VISIBLE);
                mRetryButton.setText(R.string.web_browser_refresh);
                mRetryButton.setVisibility(VISIBLE);
                if (TextUtils.isEmpty(errorMessage.toString())) {
                    mFailText.setText(R.string.web_browser_loading_fail);
                } else {
                    mFailText.setText(errorMessage);
                }
                break;
            default:
                break;
        }
    }

    public void setOnLoadingViewClickListener(OnFailViewClickListener onFailViewClickListener) {
        mOnFailViewClickListener = onFailViewClickListener;
    }

    public Button getRetryButton() {
        return mRetryButton;
    }

    public ImageView getCloseImageView() {
        return mCloseImageView;
    }

    /**
     * isVisible must be non-null because it is unboxed. Retry appears only on an opaque
     * background, and close only when the action bar is hidden. For example, with no options,
     * showing the page makes retry visible and leaves close gone.
     */
    public void setIsVisible(Boolean isVisible) {
        Logger2.log("mfailpage setvisible: " + isVisible);
        mFailView.setVisibility(isVisible ? VISIBLE : GONE);
        mFailText.setVisibility(isVisible ? VISIBLE : GONE);
        mFailImageView.setVisibility(isVisible ? VISIBLE : GONE);
        mRetryButton.setVisibility(isVisible && !isTransparentBackground ? VISIBLE : GONE);
        mCloseImageView.setVisibility(!isShowActionBar && isVisible ? VISIBLE : GONE);
    }

    /**
     * Receives taps from the page's retry and close controls.
     */
    public interface OnFailViewClickListener {
        void onRetryClicked();

        void onCloseClicked();
    }

}
