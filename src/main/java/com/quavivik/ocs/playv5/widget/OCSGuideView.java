/*
 * Draws a translucent black overlay with a centered white text for one guide step, and reports to
 * an optional DismissListener when a step is shown and when the overlay should close. setStep
 * picks the text, with step 0 getting one string and every other value the other string, then
 * calls onShow. A tap anywhere on the overlay calls dismiss.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

/**
 * The player's guide over the picture: step 0 asks to answer the page's question, step 1 shows
 * where the controls are. A tap closes it.
 */
public class OCSGuideView extends FrameLayout {
    public interface DismissListener {
        void onShow();

        void onDismiss(View view);
    }

    private final TextView text;
    private DismissListener listener;

    public OCSGuideView(Context context) {
        super(context);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The 0x99 alpha on black makes the overlay about 60% opaque, so the picture stays visible
        // behind the guide.
        setBackgroundColor(0x99000000);
        text = new TextView(context);
        text.setId(R.id.tv_guide);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> dismiss());
    }

    public void setOnDismissListener(DismissListener listener) {
        this.listener = listener;
    }

    public void setStep(int step) {
        text.setText(step == 0 ? R.string.ocs_guide_question : R.string.ocs_guide_controls);
        if (listener != null) {
            listener.onShow();
        }
    }

    /**
     * With a listener set, hiding is left to it, and onDismiss receives this view. Only without a
     * listener does the view hide itself.
     */
    public void dismiss() {
        if (listener != null) {
            listener.onDismiss(this);
        } else {
            setVisibility(GONE);
        }
    }
}
