/*
 * A vertical panel with a tip text and a continue button. show and hide only toggle its
 * visibility, and a press on the button is passed to the NotWifiClickListener when one is set.
 */
package com.quavivik.ocs.playv5.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.ocs.player.R;

import shared.NotWifiClickListener;

/** Over the player: the lesson would play over a mobile network; the learner may go on. */
public class OCSNotWifiTipsDialog extends LinearLayout {
    private NotWifiClickListener listener;

    public OCSNotWifiTipsDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        TextView tip = new TextView(context);
        tip.setText(R.string.ocs_not_wifi_tip);
        addView(tip);
        Button go = new Button(context);
        go.setId(R.id.btn_continue_play);
        go.setText(R.string.ocs_not_wifi_continue);
        // With no listener set, a press on the button does nothing.
        go.setOnClickListener(v -> {
            if (listener != null) {
                listener.onContinueClick();
            }
        });
        addView(go);
        // Starts hidden and stays GONE until show() is called.
        setVisibility(GONE);
    }

    public void setOcsNotWifiClickListener(NotWifiClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
