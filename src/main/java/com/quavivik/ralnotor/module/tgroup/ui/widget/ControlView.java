/*
 * The constructor adds two text buttons, one pinned top-start and one top-end. Both share the same
 * click handler shape, and a captured back flag chooses which ControlViewListener method is
 * called. The listener can be set at any time, and clicks that come before it is set are dropped.
 */
package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavivik.ralnotor.live.R;

/** The bar over my own video window: back, and switch between the front and back camera. */
public class ControlView extends FrameLayout {

    public interface ControlViewListener {
        void onBackClicked();

        void onSwitchCameraClicked();
    }

    private ControlViewListener listener;

    public ControlView(Context context) {
        this(context, null);
    }

    public ControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // START and END follow the layout direction, so in a right-to-left locale the back button
        // sits on the right.
        addButton(true, R.string.live_control_back, Gravity.START | Gravity.TOP);
        addButton(false, R.string.live_control_switch_camera, Gravity.END | Gravity.TOP);
    }

    /**
     * back picks which callback a click reaches; gravity puts the button in a corner of the frame.
     */
    private void addButton(final boolean back, int text, int gravity) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(0xffffffff);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (back) {
                    listener.onBackClicked();
                } else {
                    listener.onSwitchCameraClicked();
                }
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
    }

    public void setListener(ControlViewListener listener) {
        this.listener = listener;
    }
}
