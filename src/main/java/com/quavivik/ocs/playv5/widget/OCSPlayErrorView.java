/*
 * A full-screen black panel that shows an error message, with a back button above it and a retry
 * button below, and forwards both presses to an optional OnErrorListener. show fills in the
 * message and retry label, re-enables the retry button, shows that button only when refresh is
 * true, then brings the panel to the front. showRetrying disables the button and swaps its label
 * while a retry runs, so it is a later show() that enables it again.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/** Over the player when a lesson can't be played: what went wrong, a retry button and back. */
public class OCSPlayErrorView extends LinearLayout {
    public interface OnErrorListener {
        void onBackClick(View view);

        void onRetryClick(View view);
    }

    private final TextView messageText;
    private final Button retryButton;
    private final Button backButton;
    private OnErrorListener listener;

    public OCSPlayErrorView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.BLACK);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Back is added first, so it sits above the message in the vertical column. hideBackButton
        // removes it from the layout with GONE.
        backButton = new Button(context);
        backButton.setId(R.id.btn_error_back);
        backButton.setText(R.string.ocs_back);
        backButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackClick(v);
            }
        });
        addView(backButton);
        messageText = new TextView(context);
        messageText.setId(R.id.tv_error_message);
        messageText.setTextColor(Color.WHITE);
        addView(messageText);
        retryButton = new Button(context);
        retryButton.setId(R.id.btn_error_retry);
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetryClick(v);
            }
        });
        addView(retryButton);
    }

    public void setOCSPlayErrorListener(OnErrorListener listener) {
        this.listener = listener;
    }

    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }

    /** The message, and the retry button (with its label) when refresh is allowed. */
    public void show(CharSequence message, String retry, boolean refresh) {
        messageText.setText(message);
        retryButton.setText(retry);
        // Undoes the disabled state left by showRetrying.
        retryButton.setEnabled(true);
        retryButton.setVisibility(refresh ? VISIBLE : GONE);
        setVisibility(VISIBLE);
        // Raises the panel above its siblings so it is drawn over the rest of the parent.
        bringToFront();
    }

    public void showRetrying() {
        retryButton.setEnabled(false);
        retryButton.setText(R.string.ocs_retrying);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
