/*
 * Inflates a loading panel with a logo, message text, a close button and a retry button, and
 * switches them among four states named by LoadingStatus. The constructor wires up the child
 * views, starts in the loading state and forwards close and retry clicks to one optional
 * LoadingViewClickListener. Callers drive the panel through setStatus or updateStatus, and can
 * reach the child views through the getters to restyle them.
 */
package com.quavivik.browser.view.loading;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.browser.R;

/**
 * <p>页面加载View</p>
 */
public class HJWebViewLoadingView extends LinearLayout {

    /**
     * Child views are looked up once in the constructor and never reassigned, so the getters
     * always return these same instances.
     */
    private ImageView logoImageView;
    private TextView loadingTextView;
    private ImageView closeButton;
    private Button retryButton;
    private RelativeLayout progressLayout;

    /**
     * Package-private and read at click time, so a listener set after construction still receives
     * each click; while it is null, clicks are ignored.
     */
    LoadingViewClickListener listener;

    public HJWebViewLoadingView(Context context) {
        this(context, null);
    }

    public HJWebViewLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HJWebViewLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater mLayoutInflater = LayoutInflater.from(context);
        // Passing true attaches the inflated layout to this LinearLayout, so v is this view itself
        // and the lookups below search its new children.
        View v = mLayoutInflater.inflate(R.layout.web_browser_loading_view, this, true);
        logoImageView = (ImageView) v.findViewById(R.id.logo_image_view);
        loadingTextView = (TextView) v.findViewById(R.id.loading_text_view);
        closeButton = (ImageView) v.findViewById(R.id.web_browse_close_button);
        retryButton = (Button) v.findViewById(R.id.web_view_retry_button);
        progressLayout = (RelativeLayout) v.findViewById(R.id.loading_round_progress_layout);

        // Starts visible in the loading state with the default loading text, because setStatus
        // passes an empty string.
        setStatus(LoadingStatus.STATUS_LOADING);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });

        retryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRetry();
                }
            }
        });
    }

    /**
     * content must not be null, since toString is called on it; an empty string picks each state's
     * default text and any other text replaces it. STATUS_GONE hides only the whole panel and
     * leaves the children as they were, so each later state sets the children it needs. For
     * example, updateStatus(STATUS_LOADING, "") shows the logo, hides both buttons and shows the
     * default loading string.
     */
    public void updateStatus(LoadingStatus status, CharSequence content) {
        switch (status) {
            case STATUS_GONE:
                setVisibility(View.GONE);
                break;
            case STATUS_LOADING:
                setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.GONE);
                if (TextUtils.isEmpty(content.toString())) {
                    loadingTextView.setText(R.string.web_browser_loading);
                } else {
                    loadingTextView.setText(content);
                }
                break;
            case STATUS_ERROR:
                setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.VISIBLE);
                loadingTextView.setText(R.string.web_browser_loading_fail);
                closeButton.setVisibility(View.GONE);
                retryButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(content.toString())) {
                    loadingTextView.setText(R.string.web_browser_refresh);
                } else {
                    loadingTextView.setText(content);
                }
                break;
            // Unlike STATUS_ERROR, this state also shows the close button and sets the retry
            // button's label.
            case STATUS_FULL_ERROR:
                setVisibility(View.VISIBLE);
                logoImageView.setVisibility(View.VISIBLE);
                closeButton.setVisibility(View.VISIBLE);
                retryButton.setText(R.string.web_browser_refresh);
                retryButton.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(content.toString())) {
                    loadingTextView.setText(R.string.web_browser_loading_fail);
                } else {
                    loadingTextView.setText(content);
                }
                break;
        }
    }

    public ImageView getLogoImageView() {
        return logoImageView;
    }

    public ImageView getCloseButton() {
        return closeButton;
    }

    public TextView getLoadingTextView() {
        return loadingTextView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    public RelativeLayout getProgressLayout() {
        return progressLayout;
    }

    /**
     * set current loading view status, error or loading
     *
     * @param status LoadingStatus
     */
    public void setStatus(LoadingStatus status) {
        // Empty content makes updateStatus fall back to each state's default string.
        updateStatus(status, "");
    }

    /**
     * set the call back listener when click the button on the loading view
     *
     * @param listener
     */
    public void setOnLoadingViewClickListener(LoadingViewClickListener listener) {
        // Replaces any earlier listener; passing null stops click forwarding.
        this.listener = listener;
    }

    /**
     * loading view click listenre
     */
    public interface LoadingViewClickListener {
        public void onRetry();

        public void onClose();
    }

}
