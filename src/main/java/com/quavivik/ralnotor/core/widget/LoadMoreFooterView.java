/*
 * Shows a list's footer text for one of three load states and turns a tap into a retry callback
 * only in the retry state. setFooterStatus stores the state and swaps the text together, and the
 * click handler reads that stored state.
 */
package com.quavivik.ralnotor.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

/** A list's last row: loading, a retry that can be tapped, or no more. */
public class LoadMoreFooterView extends TextView {
    public enum LoadStatus { LOADING, RETRY, NO_MORE }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Starts as NO_MORE. The constructor also calls setFooterStatus with NO_MORE so that the shown
     * text matches this field.
     */
    private LoadStatus status = LoadStatus.NO_MORE;
    private OnRetryListener onRetryListener;

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in LOADING or NO_MORE, or with no listener set, does nothing. A retry tap
                // leaves the status as RETRY until setFooterStatus is called, so repeated taps
                // each call onRetry.
                if (status == LoadStatus.RETRY && onRetryListener != null) onRetryListener.onRetry();
            }
        });
        setFooterStatus(LoadStatus.NO_MORE);
    }

    public void setFooterStatus(LoadStatus status) {
        this.status = status;
        // LOADING picks the loading text, RETRY the retry text, and any other value, including
        // null, falls through to the no-more text.
        setText(status == LoadStatus.LOADING ? R.string.live_footer_loading
                : status == LoadStatus.RETRY ? R.string.live_footer_retry : R.string.live_footer_no_more);
    }

    public LoadStatus getFooterStatus() {
        return status;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.onRetryListener = listener;
    }
}
